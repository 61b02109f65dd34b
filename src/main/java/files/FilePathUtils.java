package files;

import java.io.File;

/**
 * Files on the device.
 */
public class FilePathUtils {

    /**
     * Deletes the file; false when there was none or it could not be deleted.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * Copies the file over the target (its folder made when missing); false when it fails.
     */
    public static boolean copy(File from, File to) {
        try {
            org.apache.commons.io.FileUtils.copyFile(from, to);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /**
     * The name's extension without the dot, lower case; "" when it has none.
     */
    public static String getSuffix(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
    }
}
