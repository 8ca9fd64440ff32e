package unnamed;

/**
 * Stand-in for the game client's task scheduler.
 */
public class Scheduler {

    private static Scheduler instance;

    public static Scheduler getInstance() {
        if (instance == null) instance = new Scheduler();
        return instance;
    }

    public void next() {
        System.out.println("Scheduler.next");
    }
}
