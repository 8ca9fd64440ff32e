package unnamed;

/**
 * Stand-in for the game client's character.
 */
public class Avatar extends Actor {

    public String name;
    public int id;

    public Avatar(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
