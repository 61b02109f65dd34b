/*
 * Builds outgoing chat messages from shared text, picked files, locations and check-in remarks,
 * and hands each one to the attached screen. It also loads, refreshes and marks the group apps of
 * the chat's function panel, offers the actions on a tapped message and opens an app with the
 * chat's details. Messages take the ids held from setGroup or setChatIds, so one of these must
 * come first. attachView must precede any delivery, and onDestroy detaches the screen so later
 * results are dropped.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.FixVoiceMsgActivity;
import com.galvonex.utils.GroupAppUtils;
import com.melvenix.android.domain.KdFileInfo;
import com.ten.cyzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import appevent.AppListEvent;
import appmsg.AppMessageItem;
import common.AppLaunchUtils;
import imevent.GroupAppEvent;

/**
 * The chat screen's model. What it sends goes to the screen ({@link ImChatCallback#onSendMessage}),
 * which queues it as it does typed text. A location goes as a link message (type 7) to a geo: URI.
 */
public class ChatViewModelImpl implements ChatViewModel {
    /** Recording stops at 59 s; the last ten seconds are counted down. */
    private static final int RECORD_LIMIT = 59;

    /**
     * Null before attachView and after onDestroy; each send and app-list delivery checks it first.
     */
    private ImChatCallback view;
    private Context context;
    private Group group;
    private String groupId;
    private String toUserId;
    /**
     * Starts empty and is replaced by each loadAppList call.
     */
    private List<AppMessageItem> apps = new ArrayList<>();

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void attachView(ImChatCallback view) {
        this.view = view;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
        // A null group leaves groupId as it was, so messages keep going to the earlier chat id.
        if (group != null) {
            groupId = group.groupId;
        }
    }

    @Override
    public void updateGroup(Group group) {
        setGroup(group);
    }

    @Override
    public void setChatIds(String groupId, String toUserId) {
        // Overrides any groupId taken from setGroup; a later setGroup with a non-null group
        // overrides it in turn.
        this.groupId = groupId;
        this.toUserId = toUserId;
    }

    @Override
    public int getRecordCountdown(int seconds) {
        // Past second 49 this returns 60 minus the second: 50 gives 10, 59 gives 1, while 49 or
        // less gives -1.
        return seconds > RECORD_LIMIT - 10 ? RECORD_LIMIT + 1 - seconds : -1;
    }

    /**
     * Takes the chat ids from the current fields; callers may overwrite them afterwards, as
     * sendSharedData does.
     */
    private SendMessageItem message(int msgType, String content) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = msgType;
        item.content = content;
        return item;
    }

    private void send(SendMessageItem item) {
        // Without an attached screen the message is dropped without notice.
        if (view != null) {
            view.onSendMessage(item);
        }
    }

    @Override
    public void sendSharedData(String groupId, String toUserId, String data, Activity activity) {
        // Type 2 is also what shared text and remarks use here; the ids passed in replace those of
        // the current chat, so shared data can go to another chat.
        SendMessageItem item = message(2, data);
        item.groupId = groupId;
        item.toUserId = toUserId;
        send(item);
    }

    /** Text that another app shares into the chat (Intent.EXTRA_TEXT) is sent. */
    @Override
    public void handleIntent(Intent intent) {
        // A null intent, or one without the extra or with an empty string, sends nothing.
        String text = intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            send(message(2, text));
        }
    }

    /** Each file (from the user's or the group's files) goes as a file message (type 8). */
    @Override
    public void addFiles(List<KdFileInfo> files) {
        for (KdFileInfo file : files) {
            SendMessageItem item = message(8, file.getFileName());
            // The file's name is the visible content, while its id, name, extension and size
            // travel as a JSON string in param.
            try {
                item.param = new JSONObject().put("fileId", file.getFileId()).put("name", file.getFileName())
                        .put("ext", file.getFileExt()).put("size", file.getFileLength()).toString();
            } catch (JSONException e) {
                // A file whose JSON fails is skipped, and the rest of the list is still sent.
                continue;
            }
            send(item);
        }
    }

    /** A file picker's answer: the files it names ("files", a list of KdFileInfo) are sent. */
    @Override
    @SuppressWarnings("unchecked")
    public void handleResult(Intent data) {
        // Anything other than a List under that key, including a missing extra, is ignored.
        Serializable files = data == null ? null : data.getSerializableExtra("files");
        if (files instanceof List) {
            addFiles((List<KdFileInfo>) files);
        }
    }

    /** The check-in remark screen's answer: its place goes as a location, its remark as text. */
    @Override
    public void handleRemarkResult(Intent data) {
        // Missing coordinates default to 0, and the place is handed to the screen before the
        // remark.
        sendLocation(data.getDoubleExtra("mobile_sign_latitude", 0), data.getDoubleExtra("mobile_sign_longitude", 0),
                data.getStringExtra("mobile_sign_feature_name"), data.getStringExtra("mobile_sign_address"), null);
        String remark = data.getStringExtra("mobile_sign_remark");
        if (!TextUtils.isEmpty(remark)) {
            send(message(2, remark));
        }
    }

    @Override
    public void sendLocation(double latitude, double longitude, String featureName, String address, String picId) {
        // a place without a name is called by its coordinates
        String title = !TextUtils.isEmpty(featureName) ? featureName : !TextUtils.isEmpty(address) ? address
                : String.format(Locale.US, "%f,%f", latitude, longitude);
        // With no feature name and no address, latitude 31.5 and longitude 121.25 give the title
        // 31.500000,121.250000; Locale.US keeps the decimal point whatever the device's language.
        SendMessageItem item = message(7, title);
        try {
            // The URL repeats the coordinates as geo:31.500000,121.250000; with Android's
            // JSONObject a null address or picId leaves that key out.
            item.param = new JSONObject().put("title", title).put("content", address)
                    .put("url", String.format(Locale.US, "geo:%f,%f", latitude, longitude))
                    .put("latitude", latitude).put("longitude", longitude).put("picId", picId).toString();
        } catch (JSONException e) {
            // On a JSON failure nothing is sent.
            return;
        }
        send(item);
    }

    /**
     * The actions on a message, as a list to pick from: reply, multi-select and delete always; a
     * failed message of one's own can be resent, a sent one withdrawn.
     */
    @Override
    public void handleMessageClick(final RecMessageItem item, Activity activity, String groupId) {
        // Only a ChatActivity can carry out the actions, so any other activity, or a null message,
        // shows no menu.
        if (!(activity instanceof ChatActivity) || item == null) {
            return;
        }
        final ChatActivity chat = (ChatActivity) activity;
        // Holds string resource ids that serve both as labels and, in the click handler, as action
        // keys, so the tapped index maps back through this same list.
        final List<Integer> actions = new ArrayList<>();
        actions.add(R.string.chat_action_reply);
        // A message is one's own when its sender equals the signed-in user's id; a failed one
        // offers resend in place of withdraw.
        if (TextUtils.equals(item.fromUserId, Me.get().id)) {
            actions.add(item.status == RecMessageItem.STATUS_FAILED ? R.string.chat_action_resend : R.string.chat_action_withdraw);
        }
        // Type 3 is a voice message; the fix entry appears only when its entity reports it can be
        // fixed.
        if (item.msgType == 3 && new VoiceMsgEntity(item).isCanFix()) {
            actions.add(R.string.chat_action_fix_voice);
        }
        actions.add(R.string.chat_action_multi_select);
        actions.add(R.string.chat_action_delete);
        CharSequence[] titles = new CharSequence[actions.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = activity.getString(actions.get(i));
        }
        new AlertDialog.Builder(activity).setItems(titles, (dialog, which) -> {
            int action = actions.get(which);
            if (action == R.string.chat_action_reply) {
                chat.replyToMessage(item);
            } else if (action == R.string.chat_action_resend) {
                chat.resendMessage(item);
            } else if (action == R.string.chat_action_withdraw) {
                chat.withdrawMessage(item, false);
            } else if (action == R.string.chat_action_fix_voice) {
                // The fix screen gets the voice entity under msg, and its answer comes back to the
                // chat under request code 18.
                chat.startActivityForResult(new Intent(chat, FixVoiceMsgActivity.class).putExtra("msg", new VoiceMsgEntity(item)), 18);
            } else if (action == R.string.chat_action_multi_select) {
                chat.toggleMultiSelect(item, false);
            } else {
                // The remaining choice, delete, goes to recallMessage.
                chat.recallMessage(item);
            }
        }).show();
    }

    /** The message's row shows it as the device now keeps it. */
    @Override
    public void refreshMessage(RecMessageItem item) {
        // Nothing happens unless the attached screen is a ChatActivity whose message list is set
        // up.
        if (!(view instanceof ChatActivity) || ((ChatActivity) view).chatWrapper == null) {
            return;
        }
        RecMessageItem kept = MsgCacheItem.loadMsg(item.groupId, item.msgId);
        List<RecMessageItem> shown = ((ChatActivity) view).chatWrapper.messages;
        // Every shown row with the same message id is replaced by the cached copy and redrawn;
        // with no cached copy no row changes.
        for (int i = 0; kept != null && i < shown.size(); i++) {
            if (TextUtils.equals(shown.get(i).msgId, item.msgId)) {
                shown.set(i, kept);
                ((ChatActivity) view).chatWrapper.notifyItemChanged(i);
            }
        }
    }

    /**
     * A missing group counts as type 1.
     */
    private static String groupType(AppListEvent event) {
        Group group = event.getGroup();
        return group == null ? "1" : String.valueOf(group.groupType);
    }

    /** The kept group apps of the chat's kind go to the screen. */
    @Override
    public void loadAppList(AppListEvent event) {
        // The list is kept in the field as well as passed to the screen, which receives it only
        // while attached.
        apps = GroupAppUtils.getGroupApps(groupType(event), "1");
        if (view != null) {
            view.onGroupAppsLoaded(apps);
        }
    }

    /** The group apps are fetched again; the bus then says so and the list is loaded. */
    @Override
    public void requestAppList(AppListEvent event) {
        GroupAppUtils.refreshGroupApps(true);
    }

    @Override
    public void handleAppEvent(AppListEvent event) {
        requestAppList(event);
    }

    @Override
    public void updateGroupApp(GroupAppEvent event) {
        // Wraps the event's group in a list event so the kept apps for that group's type load at
        // once, with no fresh fetch.
        AppListEvent list = new AppListEvent();
        list.setGroup(event.getGroup());
        loadAppList(list);
    }

    @Override
    public void updateExtend(String groupId, String data) {
        AppListEvent event = new AppListEvent();
        event.setGroup(group);
        requestAppList(event);
    }

    /** Keeps the app as it is now (its "new" mark) among the kept group apps. */
    @Override
    public void updateApp(AppMessageItem app) {
        // A null stored group counts as type 1, as in groupType.
        String type = group == null ? "1" : String.valueOf(group.groupType);
        List<AppMessageItem> kept = GroupAppUtils.getGroupApps(type, "1");
        // Every kept app with the same URL takes the given app's new mark, and the whole list is
        // saved back even when nothing matched.
        for (AppMessageItem item : kept) {
            if (TextUtils.equals(item.getAppUrl(), app.getAppUrl())) {
                item.setIsNew(app.getIsNew());
            }
        }
        GroupAppUtils.saveGroupApps(type, kept);
    }

    @Override
    public boolean hasAppMessage(List<AppMessageItem> apps) {
        // True as soon as one app is marked new (1); an empty list gives false.
        for (AppMessageItem app : apps) {
            if (app.getIsNew() == 1) {
                return true;
            }
        }
        return false;
    }

    /** Opens the app's URL with the chat it is opened from. */
    @Override
    public void openApp(AppMessageItem app, String groupId, String oid, int groupType, int memberCount) {
        // For example, groupType 2 and memberCount 5 add groupType=2&memberCount=5 to the app's
        // URL, keeping its existing query; groupId and oid are added only when non-empty.
        Uri.Builder url = Uri.parse(app.getAppUrl()).buildUpon()
                .appendQueryParameter("groupType", String.valueOf(groupType))
                .appendQueryParameter("memberCount", String.valueOf(memberCount));
        if (!TextUtils.isEmpty(groupId)) {
            url.appendQueryParameter("groupId", groupId);
        }
        if (!TextUtils.isEmpty(oid)) {
            url.appendQueryParameter("oid", oid);
        }
        AppLaunchUtils.openUrl(context, url.build().toString(), app.getAppName());
    }
}
