package unnamed;

/**
 * Stand-in for the game client's player profile: xu, (unused), lượng.
 */
public class Profile {

    public int[] currencies = new int[3];
}
