package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import portal.Portal;

/**
 * Before login the bot's thread reads the portal's version file.
 */
public class PortalTest {

    /**
     * Packet -6 carries an int sender id, a UTF name and a UTF text; JobsTest uses it too.
     */
    static Message chat(String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(5);
        out.writeUTF("ban");
        out.writeUTF(text);
        return new Message(-6, bytes.toByteArray());
    }

    @Test
    public void versionFileShowsNoticeAndReplacesBlockLists() throws Exception {
        Printed.clear();
        Portal.main(new String[]{"stubs/portal", "18088"});
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The handler keeps only the file name of the path, so version.html is looked up in the
        // folder.
        System.setProperty("http.proxyPort", "18088");
        org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", "main.GameMidlet"});

        // The built-in lists let this text through, the served ones block it
        AutoBot.onPacket(chat("xem http://abc.vn"));
        assertTrue(Printed.waitFor("addMessage 5 ban xem http://abc.vn"));

        assertTrue(Printed.waitFor("portal GET http://portal.example/files/avatar/version.html 200"));
        assertTrue(Printed.waitFor("showInfo Da co phien ban moi, hay cap nhat."));
        // The pause gives the served lists time to take effect.
        Thread.sleep(500L);
        Printed.clear();
        AutoBot.onPacket(chat("xem http://abc.vn"));
        assertTrue(Printed.text().indexOf("addMessage") == -1);

        // A portal with no version file: the thread goes on
        Portal.main(new String[]{"src", "18089"});
        System.setProperty("http.proxyPort", "18089");
        AutoBot bot = new AutoBot();
        bot.start();
        assertTrue(Printed.waitFor("portal GET http://portal.example/files/avatar/version.html 404"));
        Thread.sleep(500L);
        // A fresh thread is still alive after the 404.
        assertTrue(bot.isAlive());
    }
}
