package com.galvonex.utils;

import app.prefs.StoreProvider;

/**
 * Keeps the time of the server's newest notice dialog, which the app shows once.
 */
public class NoticeDialogSync {
    private static final NoticeDialogSync INSTANCE = new NoticeDialogSync();

    public static NoticeDialogSync getInstance() {
        return INSTANCE;
    }

    public void onUpdate(long timestamp) {
        if (timestamp > StoreProvider.personStore().getLong("noticeDialogTs")) {
            StoreProvider.personStore().putLong("noticeDialogTs", timestamp);
        }
    }
}
