/*
 * Blank checks: whitespace-only counts as empty, and isEmptyOrNull also treats the text null as
 * empty.
 */
package app.network;

public final class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static boolean isEmptyOrNull(String value) {
        return isEmpty(value) || "null".equals(value);
    }
}
