package unnamed;

/**
 * Stand-in for the game client's player status.
 */
public class Status {

    public int energy;
}
