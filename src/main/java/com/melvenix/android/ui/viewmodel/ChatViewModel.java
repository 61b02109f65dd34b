package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.ImChatCallback;
import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

import appevent.AppListEvent;
import appmsg.AppMessageItem;
import imevent.GroupAppEvent;

/**
 * The chat screen's model: what it sends besides typed text (files, locations, shared data), the
 * group apps of its function panel, and the actions on a message.
 */
public interface ChatViewModel {
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void attachView(ImChatCallback view);

    void setContext(Context context);

    void setGroup(Group group);

    void updateGroup(Group group);

    void setChatIds(String groupId, String toUserId);

    /** The seconds left of a voice recording at the second given, or -1 while it is not near its end. */
    int getRecordCountdown(int seconds);

    void sendSharedData(String groupId, String toUserId, String data, Activity activity);

    void handleIntent(Intent intent);

    void addFiles(List<KdFileInfo> files);

    void handleResult(Intent data);

    void handleRemarkResult(Intent data);

    void sendLocation(double latitude, double longitude, String featureName, String address, String picId);

    void handleMessageClick(RecMessageItem item, Activity activity, String groupId);

    void refreshMessage(RecMessageItem item);

    void loadAppList(AppListEvent event);

    void requestAppList(AppListEvent event);

    void handleAppEvent(AppListEvent event);

    void updateGroupApp(GroupAppEvent event);

    void updateExtend(String groupId, String data);

    void updateApp(AppMessageItem app);

    boolean hasAppMessage(List<AppMessageItem> apps);

    void openApp(AppMessageItem app, String groupId, String oid, int groupType, int memberCount);
}
