package com.galvonex.utils;

import java.io.File;

import appcontext.AppContextHolder;

/**
 * Where the app keeps its files.
 */
public class StoragePaths {

    public static String getRootPath() {
        return new File(AppContextHolder.getContext().getFilesDir(), "cyzj").getAbsolutePath();
    }
}
