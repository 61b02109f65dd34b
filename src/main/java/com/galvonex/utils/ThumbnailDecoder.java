package com.galvonex.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as the pages send and get them: base64 text, with or without a "data:" URL prefix.
 */
public class ThumbnailDecoder {

    /** The base64 content of a page's picture, without its "data:...;base64," prefix. */
    public static String decode(String data) {
        int comma = data.indexOf(',');
        return data.startsWith("data:") && comma >= 0 ? data.substring(comma + 1) : data;
    }

    /** The picture compressed in the format, as base64 text. */
    public static String encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
