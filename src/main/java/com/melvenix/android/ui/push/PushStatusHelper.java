package com.melvenix.android.ui.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The push state that the device shows: the app's notifications.
 */
public class PushStatusHelper {

    /** Takes down every notification that the app shows. */
    public static void clearPushStatus(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
