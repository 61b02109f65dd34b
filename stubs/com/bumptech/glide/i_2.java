package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.Future;

/**
 * Stand-in for Glide's request chain under its obfuscated name: y(context) and A(activity) are
 * Glide.with, y(url) load, W() asBitmap, n(w, h) submit, a0(w, h) the file download's submit. It hands on to the real Glide.
 */
public class i_2 {

    private final RequestManager requestManager;
    private String url;

    private i_2(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static i_2 y(Context context) {
        return new i_2(Glide.with(context));
    }

    public static i_2 A(Context context) {
        return y(context);
    }

    public i_2 y(String url) {
        this.url = url;
        return this;
    }

    public i_2 W() {
        return this;
    }

    public Future<Bitmap> n(int width, int height) {
        return requestManager.asBitmap().load(url).submit(width, height);
    }

    public Future<java.io.File> a0(int width, int height) {
        return requestManager.downloadOnly().load(url).submit(width, height);
    }
}
