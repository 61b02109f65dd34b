package common;

/**
 * File name helpers.
 */
public class FileUtils {
    /** The lower-case suffix of a file name or address (after its last dot), "" when it has none. */
    public static String getFileSuffix(String name) {
        if (name == null) {
            return "";
        }
        String last = name.substring(name.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        return dot < 0 ? "" : last.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
    }
}
