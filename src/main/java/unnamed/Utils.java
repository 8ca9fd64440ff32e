package unnamed;

import java.util.Vector;

/**
 * Text helpers and the gem trade mode.
 */
public class Utils {

    // Gem trade mode, read by AutoBot.handleServerMessage
    public static int gemMode;

    // Every piece between separators, in order, the last one too
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
