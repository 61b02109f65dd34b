package files;

import com.galvonex.utils.StoragePaths;

import java.io.File;

/**
 * The app's folders for chat files: the voice recordings, and the temporary copies of shared files.
 */
public class FileConstants {
    public static final String TEMP_DIR = "temp";

    /** The folder of voice recordings, made when missing. */
    public static String getVoiceDir() {
        File dir = new File(StoragePaths.getRootPath(), "voice");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
