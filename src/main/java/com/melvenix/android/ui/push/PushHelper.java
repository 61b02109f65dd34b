package com.melvenix.android.ui.push;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Ties a chat screen to the push notices: the notices shown are cleared once a chat opens.
 */
public class PushHelper {
    public static void attach(Activity activity) {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
