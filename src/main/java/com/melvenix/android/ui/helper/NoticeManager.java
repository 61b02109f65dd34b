package com.melvenix.android.ui.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import util.SpStore;

/**
 * Remembers the light apps whose admin the user reminded to renew them, and tells the open screens
 * when a reminder has gone out.
 */
public class NoticeManager {

    public interface Callback {
        void onNoticeSent();

        void onNoticeFailed();
    }

    private static final List<Callback> CALLBACKS = new CopyOnWriteArrayList<>();
    private static SpStore store;

    private static SpStore store() {
        if (store == null) {
            store = new SpStore("melvenix_app_notice");
        }
        return store;
    }

    public static boolean isNoticed(String appId) {
        return appId != null && store().getBoolean("noticed_" + appId, false);
    }

    public void register(Callback callback) {
        CALLBACKS.add(callback);
    }

    public void unregister(Callback callback) {
        CALLBACKS.remove(callback);
    }

    public void markNoticed(String appId) {
        store().putBoolean("noticed_" + appId, true);
        for (Callback callback : CALLBACKS) {
            callback.onNoticeSent();
        }
    }
}
