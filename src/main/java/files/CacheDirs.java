package files;

import android.content.Context;

import java.io.File;

import common.ResourceUtils;

/**
 * The app's cache folders.
 */
public final class CacheDirs {
    public static File getHttpCacheDir() {
        return new File(ResourceUtils.getContext().getCacheDir(), "http");
    }

    /** The folder of the pictures that pages save; made when missing. */
    public static File getImageCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    public static File getDnsCacheDir() {
        return new File(ResourceUtils.getContext().getCacheDir(), "dns");
    }
}
