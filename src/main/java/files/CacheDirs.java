package files;

import java.io.File;

import common.ResourceUtils;

/**
 * The app's cache folders.
 */
public final class CacheDirs {
    public static File getHttpCacheDir() {
        return new File(ResourceUtils.getContext().getCacheDir(), "http");
    }

    public static File getDnsCacheDir() {
        return new File(ResourceUtils.getContext().getCacheDir(), "dns");
    }
}
