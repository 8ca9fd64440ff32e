package unnamed;

/**
 * Stand-in for the game client's menu entry.
 */
public class MenuItem {

    public String label;
    public MenuAction action;

    public MenuItem(String label, MenuAction action) {
        this.label = label;
        this.action = action;
    }
}
