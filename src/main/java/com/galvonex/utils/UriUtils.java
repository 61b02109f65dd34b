package com.galvonex.utils;

import android.net.Uri;

import java.io.File;

/**
 * Uris of local files.
 */
public class UriUtils {

    public static Uri fromFile(File file) {
        return Uri.fromFile(file);
    }
}
