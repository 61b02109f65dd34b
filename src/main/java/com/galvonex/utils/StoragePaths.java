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
}
