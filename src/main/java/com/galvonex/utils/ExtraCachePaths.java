package com.galvonex.utils;

import java.io.File;

import hj.AppContext;

/**
 * Caches kept outside the app's own folders: the picture loader's disk cache, and the app's
 * external cache folder (the internal one where there is no external storage).
 */
public class ExtraCachePaths {

    public static String getPrimaryCacheDir() {
        return new File(AppContext.getContext().getCacheDir(), "image_manager_disk_cache").getPath();
    }

    public static String getSecondaryCacheDir() {
        File external = AppContext.getContext().getExternalCacheDir();
        return (external == null ? AppContext.getContext().getCacheDir() : external).getPath();
    }
}
