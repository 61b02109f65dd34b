package media;

import java.io.File;

/**
 * Checks on the files that the media queries list.
 */
public class ParamOperationBase {

    /**
     * A path that names an existing regular file.
     */
    public static boolean isValidFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
