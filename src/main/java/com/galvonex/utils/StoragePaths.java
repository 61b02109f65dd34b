package com.galvonex.utils;

import java.io.File;

import common.ResourceUtils;

/**
 * Where the app keeps its files.
 */
public class StoragePaths {

    public static String getRootPath() {
        return new File(ResourceUtils.getContext().getFilesDir(), "cyzj").getAbsolutePath();
    }

    /**
     * Where photos taken in the app are kept, made when missing.
     */
    public static String getPhotoDir() {
        File dir = new File(getRootPath(), "photo");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
