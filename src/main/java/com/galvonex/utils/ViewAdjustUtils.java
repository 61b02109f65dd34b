package com.galvonex.utils;

import android.app.Activity;
import android.view.View;

/**
 * Fits a view that a module hands to the host into the activity's window: it is laid out clear of
 * the system bars.
 */
public class ViewAdjustUtils {

    public static void adjustView(Activity activity, View view) {
        view.setFitsSystemWindows(true);
        view.requestApplyInsets();
    }
}
