package com.galvonex.utils;

import android.content.Context;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Runs work off the main thread: at once when called from a background thread, else on a new one;
 * and names the photos that background work saves.
 */
public class BackgroundRunner {
    /** Runs the file work here; false when it failed. */
    public static boolean runInBackground(Context context, Runnable runnable) {
        try {
            runnable.run();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Tells the media store of a saved picture, so that the gallery shows it. */
    public static void scanFile(String path) {
        android.media.MediaScannerConnection.scanFile(hj.AppContext.getContext(), new String[]{path}, null, null);
    }

    public static void execute(Context context, Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * A new photo file name, "IMG_" with the time and a unique part, with the given extension
     * ("jpg" when null).
     */
    public static String createFileName(String ext) {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_"
                + UUID.randomUUID().toString().substring(0, 8) + "." + (ext == null ? "jpg" : ext);
    }

    /**
     * Where to save a new media file of the type: a photo taken goes to the photo folder, under the
     * given name or a new one.
     */
    public static String getSavePath(MediaSaveType type, String name) {
        return new java.io.File(StoragePaths.getPhotoDir(), name == null ? createFileName(null) : name).getAbsolutePath();
    }
}
