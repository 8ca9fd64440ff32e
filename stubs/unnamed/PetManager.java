package unnamed;

/**
 * Stand-in for the game client's pets: six slots.
 */
public class PetManager {

    private static PetManager instance;
    public Pet[] pets = new Pet[6];

    public static PetManager getInstance() {
        if (instance == null) instance = new PetManager();
        return instance;
    }
}
