package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game client's canvas: paints the bot's overlay about once a second,
 * and prints what the client shows the player.
 */
public class GameCanvas extends Canvas implements Runnable {

    public static int width;
    public static Object currentScreen;
    public static GameFont font = new GameFont();

    public GameCanvas() {
        width = getWidth();
        new Thread(this).start();
    }

    public void run() {
        while (true) {
            repaint();
            try {
                Thread.sleep(1000L);
            } catch (Exception e) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        AutoBot.getInstance().paint(g);
        AutoBot.drawTopBar(g);
    }

    public static void showInfo(String text) {
        System.out.println("showInfo " + text);
    }

    public static void closeDialogs() {
        System.out.println("closeDialogs");
    }
}
