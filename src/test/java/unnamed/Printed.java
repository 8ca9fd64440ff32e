package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Records what the stand-ins print, so that a test can wait for a request.
 */
public class Printed {

    private static ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    static {
        try {
            System.setOut(new PrintStream(bytes, true, "UTF-8"));
        } catch (Exception e) {
        }
    }

    public static String text() {
        try {
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void clear() {
        bytes.reset();
    }

    // Waits up to 20 s for a printed line that holds the text
    public static boolean waitFor(String line) throws InterruptedException {
        long start = System.currentTimeMillis();
        while (text().indexOf(line) == -1) {
            if (System.currentTimeMillis() - start > 20000L) return false;
            Thread.sleep(50L);
        }
        return true;
    }

    public static int count(String line) {
        int n = 0;
        String[] lines = Utils.split(text(), "\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].equals(line)) n++;
        }
        return n;
    }
}
