package com.melvenix.android.util;

import android.content.Context;

import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Opens a link of a light app in the app's web container, under the given title; with a request
 * code the caller gets the result back. The content line is not shown by the container.
 */
public final class LinkOpener {
    private LinkOpener() {
    }

    public static void open(Context context, String url, String appId, String content, String title, Integer reqCode) {
        if (reqCode == null) {
            LightAppUIHelper.goToApp(context, appId, title, url);
        } else {
            LightAppUIHelper.goToApp(context, appId, title, url, reqCode);
        }
    }
}
