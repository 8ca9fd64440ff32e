package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's data sent by the server; races by id, from 1.
 */
public class GameData {

    public static Vector races = new Vector();
}
