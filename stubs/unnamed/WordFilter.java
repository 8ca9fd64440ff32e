package unnamed;

/**
 * Stand-in for the game client's word filter: a few lowercase words.
 */
public class WordFilter {

    public static String[] badWords = {"ngu", "khon nan"};
    public static String[] extraWords = {"lua dao"};

    public WordFilter(int mode) {
    }
}
