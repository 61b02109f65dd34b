/*
 * Holds one shared instance that sets up the message notification channel and cancels
 * notifications. Both methods get the NotificationManager again from the application context on
 * each call. init is meant to run once at app start, before any notification is posted to the
 * channel.
 */
package com.melvenix.android.ui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.ten.cyzj.R;

/**
 * The app's notifications: the message channel is made at start, and shown notifications are
 * cancelled by id.
 */
public class NotificationHelper {

    /**
     * Notifications posted under this channel id go to the channel that init creates.
     */
    public static final String CHANNEL_MESSAGE = "message";

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    public void init() {
        // Notification channels exist only from Android 8.0 (API 26), so older devices skip this.
        // Creating a channel whose id already exists does not add a second one, so init can run
        // again at each start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = EContactApplication.getContext();
            NotificationChannel channel = new NotificationChannel(CHANNEL_MESSAGE,
                    context.getString(R.string.notification_channel_message), NotificationManager.IMPORTANCE_HIGH);
            manager().createNotificationChannel(channel);
        }
    }

    public void cancel(int id) {
        manager().cancel(id);
    }

    private NotificationManager manager() {
        return (NotificationManager) EContactApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
