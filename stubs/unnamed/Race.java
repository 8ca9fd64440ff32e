package unnamed;

/**
 * Stand-in for the game client's pet race: the items it asks for.
 */
public class Race {

    public int[] itemIds;
    public int[] amounts;

    public Race(int[] itemIds, int[] amounts) {
        this.itemIds = itemIds;
        this.amounts = amounts;
    }
}
