/*
 * The bot's overlay is painted onto an offscreen image of a headless device, and both the strings
 * drawn and the pixels are checked. startDevice starts the emulator without a MIDlet, so no
 * GameCanvas repaints alongside the test. It also swaps in a font that records each string, which
 * lets tests read the order of drawing. clockAt fixes the local hour through the default time
 * zone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMidlet;

/**
 * The overlay painted on the device's Graphics.
 */
public class OverlayTest {

    /**
     * Strings in drawing order: the clock first, then the money line.
     */
    static Vector drawn = new Vector();
    static Image screen;

    @BeforeClass
    public static void startDevice() {
        GameState.getInstance().loggedIn = true;
        // The device alone: no game canvas painting beside the test
        org.microemu.app.Headless.main(new String[0]);
        screen = Image.createImage(240, 100);
        GameCanvas.font = new GameFont() {
            public void drawString(Graphics g, String text, int x, int y, int anchor) {
                drawn.addElement(text);
                super.drawString(g, text, x, y, anchor);
            }
        };
    }

    // Paints with the local time at the given hour, returns the clock line
    static String clockAt(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
        // The offset makes the local hour equal hour: at 20 UTC, hour 15 gives (15-20+24)%24 = 19
        // h, and 20+19 wraps to 15.
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour + 24) % 24 * 3600000, "test"));
        drawn.removeAllElements();
        AutoBot.getInstance().paint(screen.getGraphics());
        return (String) drawn.elementAt(0);
    }

    @Test
    public void paintDrawsClockAndMoney() throws Exception {
        AutoBot.clockEnabled = true;
        // Currencies are xu, unused, lượng, grouped by dots.
        GameMidlet.profile.currencies = new int[]{1234567, 0, 89000};
        Printed.clear();
        assertTrue(clockAt(15).matches("03:\\d\\d:\\d\\d PM"));
        assertEquals("1.234.567 xu - 89.000 lượng", drawn.elementAt(1));
        assertTrue(Printed.waitFor("refresh 1"));
        assertTrue(clockAt(9).matches("09:\\d\\d:\\d\\d AM"));
        // Across two paints, refresh(1) is expected only once.
        assertEquals(1, Printed.count("refresh 1"));

        GameMidlet.profile.currencies = new int[3];
        clockAt(9);
        // With no money, only the clock is drawn.
        assertEquals(1, drawn.size());
    }

    @Test
    public void formatMoneyGroupsThousands() {
        assertEquals("0", AutoBot.formatMoney(0));
        assertEquals("999", AutoBot.formatMoney(999));
        assertEquals("1.000.005", AutoBot.formatMoney(1000005));
    }

    @Test
    public void topBarTiledForTwoSecondsAfterActivity() {
        Graphics g = screen.getGraphics();
        int[] pixel = new int[1];
        GameCanvas.width = 240;
        g.setColor(0);
        g.fillRect(0, 0, 240, 100);
        AutoBot.lastActivity = System.currentTimeMillis() - 3000L;
        AutoBot.drawTopBar(g);
        screen.getRGB(pixel, 0, 1, 230, 10, 1, 1);
        // With the last activity 3 s ago, the bar is not drawn and the pixel stays black.
        assertEquals(0, pixel[0] & 0xFFFFFF);

        AutoBot.lastActivity = System.currentTimeMillis();
        AutoBot.drawTopBar(g);
        screen.getRGB(pixel, 0, 1, 230, 10, 1, 1);
        assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
        screen.getRGB(pixel, 0, 1, 230, 30, 1, 1);
        // Right after activity, the bar whitens row 10 but not row 30.
        assertEquals(0, pixel[0] & 0xFFFFFF);
    }
}
