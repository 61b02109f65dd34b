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
}
