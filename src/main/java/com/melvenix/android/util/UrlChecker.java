package com.melvenix.android.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells what kind of address a page is about to load: a web address (http or https), a local one
 * (a file or content on the device), or one that is neither.
 */
public class UrlChecker {

    public interface Callback {
        void onWebUrl(String url);

        void onLocalUrl(String url);

        void onError(String url);
    }

    private final Callback callback;

    public UrlChecker(Context context, Callback callback) {
        this.callback = callback;
    }

    public void check(String url) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            callback.onWebUrl(url);
        } else if ("file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme)) {
            callback.onLocalUrl(url);
        } else {
            callback.onError(url);
        }
    }
}
