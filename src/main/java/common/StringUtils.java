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
    /** A size in bytes as people read it (e.g. 2048 as 2.0 KB); null where it is no number. */
    public static String formatSize(String bytes) {
        try {
            double size = Double.parseDouble(bytes);
            String[] units = {"B", "KB", "MB", "GB"};
            int unit = 0;
            while (size >= 1024 && unit < units.length - 1) {
                size /= 1024;
                unit++;
            }
            return unit == 0 ? (long) size + " B" : String.format(java.util.Locale.US, "%.1f %s", size, units[unit]);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public static boolean isHttp(String str) {
        return str != null && (str.regionMatches(true, 0, "http://", 0, 7) || str.regionMatches(true, 0, "https://", 0, 8));
    }
}
