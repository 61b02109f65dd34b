package com.galvonex.utils;

import android.app.Activity;

/**
 * Binds the click of a screen's view by its id, as ViewClicks does: a quick second tap does not run
 * twice.
 */
public final class ClickHelper {

    public interface OnClickCallback {
        void onClick();
    }

    public static void setOnClick(Activity activity, int viewId, final OnClickCallback callback) {
        ViewClicks.bind(activity.findViewById(viewId), () -> {
            callback.onClick();
            return kotlin.Unit.INSTANCE;
        });
    }
}
