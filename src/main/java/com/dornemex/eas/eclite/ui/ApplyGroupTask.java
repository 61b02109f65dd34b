/*
 * Runs on the UI thread once a new group has been parsed. It records that group as the activity's
 * current group and group id, then sends the pending share message to it with the leave-message
 * text saved when group creation began.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.Group;

class ApplyGroupTask implements Runnable {
    final ParseGroupResponseTask parseTask;
    final Group group;

    ApplyGroupTask(ParseGroupResponseTask parseTask, Group group) {
        this.parseTask = parseTask;
        this.group = group;
    }

    @Override
    public void run() {
        parseTask.responseCallback.createCallback.activity.currentGroup = group;
        parseTask.responseCallback.createCallback.activity.groupId = group.groupId;
        CreateGroupCallback createGroupCallback = parseTask.responseCallback.createCallback;
        createGroupCallback.activity.sendShareMessage(group, null, null, createGroupCallback.content);
    }
}
