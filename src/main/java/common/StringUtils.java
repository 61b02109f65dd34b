package common;

/**
 * Null-safe string checks shared by the app.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * True for null, empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasText(CharSequence str) {
        return !isBlank(str);
    }

    public static String emptyIfNull(String str) {
        return str == null ? "" : str;
    }

    public static String safeString(String str) {
        return emptyIfNull(str);
    }

    /**
     * True when the text holds a Chinese (CJK) character.
     */
    public static boolean isChinese(CharSequence str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (Character.UnicodeScript.of(str.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the text may be broken after any character: it holds no Latin letter or digit, so
     * no word is cut.
     */
    public static boolean isWrappable(CharSequence str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the text is an http or https address. */
    public static boolean isHttp(String str) {
        return str != null && (str.regionMatches(true, 0, "http://", 0, 7) || str.regionMatches(true, 0, "https://", 0, 8));
    }
}
