package storage;

import java.io.File;

import com.galvonex.utils.StoragePaths;

/**
 * The folders of the app's businesses.
 */
public class BizPathUtils {

    /**
     * The folder where a business keeps what it uploads, made when missing.
     */
    public static String getUploadPath(String biz) {
        File dir = new File(StoragePaths.getRootPath(), "upload/" + biz);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
