package unnamed;

/**
 * Starts the automation thread when AutoBot is first used.
 */
public class StartupTask {

    public StartupTask() {
        AutoBot.getInstance().start();
    }
}
