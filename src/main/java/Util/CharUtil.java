package Util;

public class CharUtil {
    /**
     * Writes each non-ASCII character as an HTML character reference (e.g. "ñ" gives "&#241;"),
     * so the page shows it whatever charset it is loaded with.
     */
    public static String replaceLChar(String html) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < html.length(); i = html.offsetByCodePoints(i, 1)) {
            int c = html.codePointAt(i);
            if (c < 128) {
                out.append((char) c);
            } else {
                out.append("&#").append(c).append(';');
            }
        }
        return out.toString();
    }
}
