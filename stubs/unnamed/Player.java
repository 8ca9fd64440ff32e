package unnamed;

import java.util.Vector;

/**
 * Stand-in for the game client's player: race state and items, held as the server sent them.
 */
public class Player {

    private static Player instance;
    public static short raceId;
    public static int raceCooldown;
    public static Vector items = new Vector();

    public static Player getInstance() {
        if (instance == null) instance = new Player();
        return instance;
    }

    // The stand-in holds the player's data already
    public void refresh() {
    }

    public void setTab(int tab) {
    }

    public static Item findItem(int id) {
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            if (item.id == id) return item;
        }
        return null;
    }

    // Rare items are kept with the others here
    public static Item findRareItem(int id) {
        return findItem(id);
    }
}
