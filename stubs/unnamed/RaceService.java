package unnamed;

/**
 * Stand-in for the game client's pet race requests: prints each one.
 */
public class RaceService {

    private static RaceService instance;

    public static RaceService getInstance() {
        if (instance == null) instance = new RaceService();
        return instance;
    }

    public void join(short raceId) {
        System.out.println("join " + raceId);
    }
}
