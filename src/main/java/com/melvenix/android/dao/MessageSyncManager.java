package com.melvenix.android.dao;

import com.dornemex.eas.eclite.model.Group;

import msgsync.MsgSyncManager;

/**
 * Syncs messages with the server on the heartbeat and when a message push comes: each kept chat
 * that keeps messages fetches what came after its newest one.
 */
public class MessageSyncManager {

    private static final MessageSyncManager INSTANCE = new MessageSyncManager();

    public static MessageSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        for (Group group : XTMessageDataHelper.queryGroups()) {
            MsgSyncManager.getInstance().syncGroup(group.groupId, false);
        }
    }
}
