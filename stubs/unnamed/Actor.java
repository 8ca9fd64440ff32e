package unnamed;

/**
 * Stand-in for the game client's actor on a map; type 0 is a character.
 */
public class Actor {

    public int type;
}
