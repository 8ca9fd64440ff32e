package unnamed;

/**
 * Stand-in for the game client's session state.
 */
public class GameState {

    private static GameState instance;
    public boolean loggedIn;

    public static GameState getInstance() {
        if (instance == null) instance = new GameState();
        return instance;
    }
}
