package com.galvonex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Helpers of the app's background work.
 */
public class BackgroundRunner {

    /**
     * A new photo file name, "IMG_" with the time and a unique part, with the given extension
     * ("jpg" when null).
     */
    public static String createFileName(String ext) {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_"
                + UUID.randomUUID().toString().substring(0, 8) + "." + (ext == null ? "jpg" : ext);
    }
}
