package unnamed;

/**
 * Stand-in for the game client's race screen.
 */
public class RaceScreen {

    private static RaceScreen instance;

    public static RaceScreen getInstance() {
        if (instance == null) instance = new RaceScreen();
        return instance;
    }

    public void close() {
        System.out.println("RaceScreen.close");
    }
}
