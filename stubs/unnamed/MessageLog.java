package unnamed;

/**
 * Stand-in for the game client's message log: prints each message.
 */
public class MessageLog {

    public static void add(String msg) {
        System.out.println("MessageLog " + msg);
    }
}
