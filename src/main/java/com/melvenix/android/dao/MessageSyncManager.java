package com.melvenix.android.dao;

/**
 * Syncs messages with the IM server on the heartbeat. There is no IM server here (the push
 * connection is a stand-in), so there is nothing to sync.
 */
public class MessageSyncManager {

    private static final MessageSyncManager INSTANCE = new MessageSyncManager();

    public static MessageSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
    }
}
