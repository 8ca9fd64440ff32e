package unnamed;

/**
 * Stand-in for the game client's fishing screen.
 */
public class FishingScreen {

    public static boolean autoActive;
}
