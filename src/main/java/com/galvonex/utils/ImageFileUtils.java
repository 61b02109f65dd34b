package com.galvonex.utils;

import android.media.MediaScannerConnection;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import common.ResourceUtils;

/**
 * Names of pictures the app takes, and pictures it saves.
 */
public class ImageFileUtils {
    /** A new picture's file name: the prefix (or "IMG") and the time. */
    public static String createImageName(String prefix) {
        return (prefix == null ? "IMG" : prefix) + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
    }

    /** Makes a saved picture known to the gallery. */
    public static void handleSavedImage(String path) {
        MediaScannerConnection.scanFile(ResourceUtils.getContext(), new String[]{path}, null, null);
    }
}
