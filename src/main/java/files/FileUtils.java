package files;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Reads files for the pages' bridge.
 */
public class FileUtils {
    /** The file's bytes as Base64 text; "" where it can't be read. */
    public static String readFile(File file) {
        try {
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }
}
