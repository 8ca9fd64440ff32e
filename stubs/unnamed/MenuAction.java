package unnamed;

/**
 * Stand-in for the game client's menu action; 27 is the bot's pet race.
 */
public class MenuAction {

    public int id;

    public MenuAction(int id) {
        this.id = id;
    }

    public void perform() {
        if (id == 27) AutoBot.runRaceTask();
    }
}
