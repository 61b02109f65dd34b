package ru.truba.touchgallery.util;

import android.content.Context;

import java.io.File;

/** Where the image viewer keeps its files: the app's external files, else its internal ones. */
public class StorageUtils {

    public static String getStoragePath(Context context) {
        File external = context.getExternalFilesDir(null);
        return (external == null ? context.getFilesDir() : external).getPath();
    }
}
