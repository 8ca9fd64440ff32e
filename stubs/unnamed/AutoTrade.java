package unnamed;

/**
 * Stand-in for the game client's auto trade.
 */
public class AutoTrade {

    private static AutoTrade instance;

    public static AutoTrade getInstance() {
        if (instance == null) instance = new AutoTrade();
        return instance;
    }

    public void retry() {
        System.out.println("AutoTrade.retry");
    }
}
