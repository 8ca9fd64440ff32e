package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's scene: the actors on the current map.
 */
public class GameScene {

    public static Vector actors = new Vector();
    public static int mapId;
    public static int selectedIndex;

    public static void refresh(byte mode) {
        System.out.println("refresh " + mode);
    }
}
