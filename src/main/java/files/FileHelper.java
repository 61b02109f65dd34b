package files;

import java.io.File;

/**
 * Files on the device.
 */
public class FileHelper {
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
