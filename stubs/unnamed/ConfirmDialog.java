package unnamed;

/**
 * Stand-in for the game client's yes/no dialog: prints it.
 */
public class ConfirmDialog {

    public static void show(String title, String text, MenuAction action) {
        System.out.println("ConfirmDialog " + title + " " + text + " " + action.id);
    }
}
