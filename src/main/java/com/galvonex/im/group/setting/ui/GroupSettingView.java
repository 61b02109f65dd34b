/*
 * The presenter calls these methods to report the results of its operations and to ask the screen
 * to redraw or close; getIntent lets it read the extras the screen was started with.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;

/**
 * The group settings screen as its presenter drives it.
 */
public interface GroupSettingView {

    Intent getIntent();

    void onHistoryCleared(boolean success);

    void onMemberRemoved(boolean success, boolean quit, String personId);

    void onOperationStarted();

    void onGroupNameUpdated();

    void showError(String text);

    void onStatusUpdated(boolean success, String groupId);

    void refreshView();

    void refreshMembers();

    void showMoreMembers(boolean hasMoreMembers);

    void close();

    void finishWithResult(Intent intent);

    void showTip(String msg);
}
