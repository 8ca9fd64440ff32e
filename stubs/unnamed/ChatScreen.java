package unnamed;

/**
 * Stand-in for the game client's chat screen: prints each message.
 */
public class ChatScreen {

    private static ChatScreen instance;

    public static ChatScreen getInstance() {
        if (instance == null) instance = new ChatScreen();
        return instance;
    }

    public void addMessage(int id, String title, String text) {
        System.out.println("addMessage " + id + " " + title + " " + text);
    }
}
