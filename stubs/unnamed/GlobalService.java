package unnamed;

/**
 * Stand-in for the game client's world requests: prints each one; a map change puts the player there.
 */
public class GlobalService {

    private static GlobalService instance;

    public static GlobalService getInstance() {
        if (instance == null) instance = new GlobalService();
        return instance;
    }

    public void interact(int targetId, int action) {
        System.out.println("interact " + targetId + " " + action);
    }

    public void chat(String text) {
        System.out.println("chat " + text);
    }

    public void useItem(short itemId) {
        System.out.println("useItem " + itemId);
    }

    public void changeMap(int map, int zone) {
        System.out.println("changeMap " + map + " " + zone);
        GameScene.mapId = map;
    }
}
