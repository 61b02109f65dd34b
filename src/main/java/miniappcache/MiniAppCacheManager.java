package miniappcache;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.utils.StoragePaths;

import java.io.File;

/**
 * Clears a mini app's downloaded packages on the device (all mini apps of the company for "").
 */
public class MiniAppCacheManager {
    private static final MiniAppCacheManager INSTANCE = new MiniAppCacheManager();

    public static MiniAppCacheManager getInstance() {
        return INSTANCE;
    }

    public void clearCache(String appId) {
        delete(new File(StoragePaths.getRootPath() + "/" + Me.get().open_eid + "/" + appId));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
