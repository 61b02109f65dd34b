package com.galvonex.im;

import app.prefs.StoreProvider;

/**
 * Keeps the time the special-attention (message assistant) settings last changed on the server.
 */
public class MsgAssistSync {
    public static void sync(long changeTime) {
        if (changeTime > StoreProvider.personStore().getLong("msgAssistChgTime")) {
            StoreProvider.personStore().putLong("msgAssistChgTime", changeTime);
        }
    }
}
