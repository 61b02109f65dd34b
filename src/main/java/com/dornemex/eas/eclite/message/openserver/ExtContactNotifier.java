package com.dornemex.eas.eclite.message.openserver;

import android.content.Context;

import app.prefs.StoreProvider;

/**
 * Keeps what the server says of external contacts: when they last changed and how many
 * applications to become one wait.
 */
public class ExtContactNotifier {
    private static ExtContactNotifier instance;

    public static synchronized ExtContactNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ExtContactNotifier();
        }
        return instance;
    }

    public void setExtContactChangeTime(String time) {
        StoreProvider.personStore().putString("extContactChangeTime", time);
    }

    public static void setExtApplyChangeNumber(int number) {
        StoreProvider.personStore().putInt("extApplyChangeNumber", number);
    }
}
