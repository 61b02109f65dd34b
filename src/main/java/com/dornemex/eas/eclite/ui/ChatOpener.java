/*
 * Opens a chat on the UI thread once GroupLoader has looked up a cached group: the group chat when
 * one was found, otherwise a one-to-one chat with the loader's person.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.Group;

class ChatOpener implements Runnable {
    final Group group;
    final GroupLoader groupLoader;

    ChatOpener(GroupLoader groupLoader, Group group) {
        this.groupLoader = groupLoader;
        this.group = group;
    }

    @Override
    public void run() {
        if (group != null) {
            groupLoader.activity.openGroupChat(group);
        } else {
            groupLoader.activity.openPersonChat(groupLoader.detail);
        }
    }
}
