package unnamed;

/**
 * Stand-in for the game client's main screen: prints what it shows and does.
 */
public class GameScreen {

    private static GameScreen instance;
    public static Avatar focusedCharacter;

    public static GameScreen getInstance() {
        if (instance == null) instance = new GameScreen();
        return instance;
    }

    public static void clearFocus() {
        focusedCharacter = null;
    }

    public void addNotice(String text) {
        System.out.println("addNotice " + text);
    }

    public static void autoAction() {
        System.out.println("autoAction");
    }

    public static void reconnect() {
        System.out.println("reconnect");
    }
}
