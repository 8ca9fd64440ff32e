package unnamed;

/**
 * Stand-in for the game client's account: its character, and a login that the server accepts.
 */
public class Account {

    private static Account instance;
    public Avatar character = new Avatar(1, "toi");

    public static Account getInstance() {
        if (instance == null) instance = new Account();
        return instance;
    }

    public void login() {
        System.out.println("login");
        GameState.getInstance().loggedIn = true;
    }
}
