package common;

/**
 * Makes device text safe for a header value: only printable ASCII is kept, and ';' (the user
 * agent's field separator) becomes a space.
 */
public class StringSanitizer {

    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= 0x20 && c < 0x7f) {
                out.append(c == ';' ? ' ' : c);
            }
        }
        return out.toString().trim();
    }
}
