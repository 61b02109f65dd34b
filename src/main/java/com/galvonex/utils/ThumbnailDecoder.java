package com.galvonex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Base64 pictures that pages send and get: a picture is cut down to a thumbnail, and a bitmap is
 * written out as Base64.
 */
public class ThumbnailDecoder {
    private static final int THUMBNAIL_SIDE = 480;

    /** The Base64 picture (a "data:" prefix allowed) as a JPEG thumbnail in Base64; the text as it is when it is no picture. */
    public static String decode(String base64) {
        byte[] bytes;
        try {
            bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return base64;
        }
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (picture == null) {
            return base64;
        }
        float scale = Math.min(1f, (float) THUMBNAIL_SIDE / Math.max(picture.getWidth(), picture.getHeight()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        return encode(thumbnail, Bitmap.CompressFormat.JPEG);
    }

    public static String encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
