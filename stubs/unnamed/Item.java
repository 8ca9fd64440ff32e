package unnamed;

/**
 * Stand-in for the game client's item in the player's bag.
 */
public class Item {

    public int id;
    public int quantity;

    public Item(int id, int quantity) {
        this.id = id;
        this.quantity = quantity;
    }
}
