package com.melvenix.android.integration;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * The app's Glide settings; on low memory the image memory cache is emptied.
 */
public class GlideConfiguration {

    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }
}
