package unnamed;

/**
 * Stand-in for the game client's notification counter.
 */
public class Notifications {

    public static int unreadCount;
}
