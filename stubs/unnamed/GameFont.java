package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game client's font: draws with the device's font.
 */
public class GameFont {

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.drawString(text, x, y, anchor);
    }
}
