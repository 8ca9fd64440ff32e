package unnamed;

/**
 * Stand-in for the game client's pet.
 */
public class Pet {

    public int id;
    public int level;
    public int feedAmount;

    public Pet(int id, int level, int feedAmount) {
        this.id = id;
        this.level = level;
        this.feedAmount = feedAmount;
    }
}
