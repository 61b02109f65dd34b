package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * The status bar over a screen: dark, or of the given colour with the screen under it.
 */
public class StatusBarHelper {
    public static void applyDarkStatusBar(Activity activity, View content) {
        activity.getWindow().setStatusBarColor(Color.BLACK);
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
    }

    public static void applyStatusBar(Activity activity, View content, String title, String subtitle, int statusBarColor,
                                      int navigationBarColor) {
        activity.getWindow().setStatusBarColor(statusBarColor);
        activity.getWindow().setNavigationBarColor(navigationBarColor);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
