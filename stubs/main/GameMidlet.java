package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AutoBot;
import unnamed.GameCanvas;
import unnamed.Profile;
import unnamed.Status;

/**
 * Stand-in for the game's MIDlet: shows the game canvas, which paints the bot.
 */
public class GameMidlet extends MIDlet {

    public static Profile profile = new Profile();
    public static Status status = new Status();

    protected void startApp() {
        AutoBot.clockEnabled = true;
        Display.getDisplay(this).setCurrent(new GameCanvas());
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
