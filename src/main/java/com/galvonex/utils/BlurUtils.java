package com.galvonex.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture: drawn down by the radius and back up with filtering, so each pixel becomes an
 * average of its neighbourhood.
 */
public class BlurUtils {

    public static Bitmap blur(Context context, Bitmap source, float radius) {
        int width = Math.max(1, Math.round(source.getWidth() / radius));
        int height = Math.max(1, Math.round(source.getHeight() / radius));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
