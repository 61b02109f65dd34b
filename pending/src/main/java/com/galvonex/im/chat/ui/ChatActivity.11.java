package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.TrackManager;

import appevent.AppListEvent;
import appevent.ExtendUpdateEvent;

import async.AsyncExecutor;

import app.contacts.callback.ChatEventListener;

import chatinput.InputPanel;

import chatpresenter.ChatPresenter;

import chatview.ChatWrapper;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.DeleteMsgResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.squareup.otto.Subscribe;
import com.ten.cyzj.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.ManagerMenuUtils;
import com.galvonex.utils.PersonCardUtils;

import common.ActivityUtils2;
import common.AppLaunchUtils;
import common.DeviceUtils;
import common.EventBus;
import common.ResourceUtils;
import common.StringUtils;
import common.ToastUtils;
import common.XtMenuFactory;

import events.GroupAppFallbackEvent;
import events.SchemeAppClickEvent;
import events.UnreadChangedEvent;

import fileexplorer.FileExplorer;

import calmevex.CardActionListener;
import calmevex.CardMsgHelper;
import calmevex.ChatViewCallback;

import groupapp.GroupAppItem;

import groupevent.GroupChangeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import logging.Logger;

import msgbuilder.MessageBuilder;

import msgsync.ChatMsgSender;

import netcallback.NetworkCallback;

import page.PageLifecycleListener;

import permission.PermissionCallback;
import permission.PermissionGroups;
import permission.PermissionUtils;

import app.prefs.AppPrefs;

import app.util.SyncTimestampStore;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements
        PageLifecycleListener,
        ChatEventListener,
        ImEventHub.ImEventListener,
        ImMessageListener,
        ImChatCallback,
        ChatViewCallback,
        CardActionListener {

    Group group;
    String groupId;
    String publicId;
    String toUserId;
    PersonDetail personDetail;
    Map<String, String> mentionNames;
    ChatViewModel viewModel;
    public ChatMsgSender chatController;
    private ChatPresenter chatPresenter;
    private boolean isActive = false;
    private boolean isFirstLoad = true;
    public boolean initFetchDone = false;
    private boolean isEditMode = false;
    private String sessionTag;
    private boolean isPaused;
    private String draftText = "";
    /**
     * Otto subscriber methods for this chat live on this inner object rather than on the activity;
     * each one reads the activity's current fields when an event arrives.
     */
    private class BusEventSubscriber {
        @Subscribe
        public void getAppList(AppListEvent event) {
            event.setGroup(group);
            event.setPublicId(publicId);
            event.setToUserId(toUserId);
            // The shared event is filled with this chat's group, publicId and toUserId before it
            // is handed to the view model.
            viewModel.requestAppList(event);
        }

        @Subscribe
        public void onMsgUnreadChanged(UnreadChangedEvent event) {
            // A chat with a groupId ignores events whose group list is null or lacks that id. A
            // chat without a groupId reloads on every unread change.
            if (!TextUtils.isEmpty(groupId)
                    && (event.groupIds == null || !event.groupIds.contains(groupId))) {
                return;
            }
            if (chatWrapper != null) {
                chatWrapper.reloadMessages();
            }

        }

        @Subscribe
        public void doExtendUpdateEvent(ExtendUpdateEvent event) {
            if (viewModel == null) {
                return;
            }
            // Extend data is pushed only for a loaded group with a non-empty id in normal chat
            // state.
            if (group == null || TextUtils.isEmpty(group.groupId)) {
                return;
            }
            if (!group.isChatNormal()) {
                return;
            }
            viewModel.updateExtend(group.groupId, event.getData());
        }

        @Subscribe
        public void onGroupChangeEvent(GroupChangeEvent event) {
            Logger.info("yzj-im", "ChatActivity onGroupChangeEvent start, " +
                    ", isResume = " + isPageResumed() +
                    ", initFetchDone = " + initFetchDone +
                    ", event.ignoreUpdateFlag = " + event.ignoreUpdateFlag);
            // Events for another group are dropped. If either the event's group or this chat's
            // groupId is missing, processing continues.
            if (event.group != null && !TextUtils.isEmpty(groupId) && !groupId.equals(event.group.groupId)) {
                Logger.debug("yzj-im", String.format(Locale.US, "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s），do nothing return", event.group.groupId, groupId));
                return;
            }

            boolean updateFlagChanged = false;
            // Any exception here, such as a null event.group or group, counts as a changed
            // updateFlag, so the missing data forces a fetch.
            try {
                updateFlagChanged = !TextUtils.equals(event.group.updateFlag, group.updateFlag);
            } catch (Exception e) {
                e.printStackTrace();
                updateFlagChanged = true;
            }

            //非resume状态下直接暂存当前event
            Activity currentActivity = ((MelvenixApplication) getApplication()).getCurrentActivity();
            // The chat still counts as resumed while the subject replies or multi-image screen is
            // in front, since those are opened over this chat.
            boolean isResume = isPageResumed() ||
                    (currentActivity instanceof SubjectRepliesActivity) ||
                    (currentActivity instanceof MultiImagesFrameActivity);
            if (!isResume) {
                // Only the latest event is kept, and a later one replaces it. A changed updateFlag
                // is recorded as ignoreUpdateFlag because the check below treats that flag as a
                // reason to fetch.
                pendingGroupChangeEvent = event;
                if (updateFlagChanged) {
                    pendingGroupChangeEvent.ignoreUpdateFlag = true;
                }
                return;
            }

            if (updateFlagChanged || event.ignoreUpdateFlag) {
                String lastSyncMsgId = chatWrapper.getLastSyncMsgId();
                Logger.debug("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag changed, about to fetch new msg, lastSyncMsgId = " + lastSyncMsgId);
                // With no sync anchor, the newest messages are fetched from scratch.
                if (TextUtils.isEmpty(lastSyncMsgId)) {
                    chatController.fetchMessages("", "new", 400);
                }else {
                    // Before the initial fetch completes, the incremental fetch is not started.
                    // isEditMode is set true in its place.
                    if (initFetchDone) {
                        String id = ChatMsgSender.createClientId();
                        chatController.fetchMessages(lastSyncMsgId, id, 103);
                    }else {
                        Logger.debug("yzj-im", "ChatActivity onGroupChangeEvent, ready to fetch BIZ_ON_NEW_MSG, but receiveNewMsg is false, delay");
                        isEditMode = true;
                    }
                }
            } else {
                Logger.debug("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag not change, skip fetch new msg");
            }

            // The group is reloaded only when the event names this chat's group. A null
            // event.group skips both the reload and the card sync.
            if (event.group != null && TextUtils.equals(event.group.groupId, groupId)) {
                // An empty publicId means an ordinary group read from the message database.
                // Otherwise the group comes from the public group cache.
                if (TextUtils.isEmpty(publicId)){
                    Group mGroup = XTMessageDataHelper.queryGroup(event.group.groupId, null, false);
                    applyGroup(mGroup, true);
                }else {
                    Group mGroup = PublicGroupCacheItem.loadGroup(event.group.groupId);
                    applyGroup(mGroup, true);
                }

                long cardMsgUpdateTime = event.group.cardMsgUpdateTime;
                if (cardMsgUpdateTime > 0) {
                    long localUpdateTime = SyncTimestampStore.getLocalCardTimestamp(
                            MelvenixApplication.getAppContext(), groupId);
                    // Card ids are fetched only when the server time is newer than the local
                    // record.
                    if (localUpdateTime < cardMsgUpdateTime) {
                        if (localUpdateTime == 0) {// 本地没有记录时从10秒前开始拉取
                            // Times are in milliseconds. For example, server 1,000,000 with no
                            // local record gives a fetch range of 990,000 to 1,000,000.
                            localUpdateTime = cardMsgUpdateTime - 10 * 1000;
                        }
                        CardMsgHelper.fetchCardIdList(
                                groupId,
                                localUpdateTime,
                                cardMsgUpdateTime,
                                1);
                    }
                }
            }
            Logger.debug("yzj-im", "ChatActivity onGroupChangeEvent end");
        }
    }

    Map<String, PersonDetail> personDetailMap = new HashMap<>();
    private GroupChangeEvent pendingGroupChangeEvent;

    ////////////////////// start 底部输入栏区域 start ///////////////////

    private InputPanel inputPanel;


    /**
     * currentMode starts at -1, meaning no input mode has been chosen yet.
     */
    private static final int MODE_KEYBOARD = 0;
    private int currentMode = -1;

    public EditText inputEditText;
    private RelativeLayout bottomLayout2;

    private FrameLayout deleteContainer;
    private ImageView avatarView;
    private FrameLayout forwardMsgLayout;
    private ImageView closeImage;
    private TextView forwardMsgText;
    private FrameLayout emotionFrame;
    private FrameLayout collectionContainer;
    private ImageView avatarImage;

    public PopupWindow popupWindow;


    int chatType = -1;
    private boolean hasMore;
    private ViewGroup rootView;
    private String contactId;

    ////////////////////// end 底部输入栏区域 end ///////////////////
    public ChatWrapper chatWrapper;

    /**
     * Rerunning the initial-fetch completion refreshes the chat.
     */
    public void refreshChat() {
        onInitFetchDone();
    }

    @Subscribe
    public void schemeAppClick(SchemeAppClickEvent event) {
        GroupAppItem app = event.getApp();
        if (app == null) {
            return;
        }
        // The "new" badge is cleared, saved and refreshed in the panel before the app is launched.
        if (app.getIsNew() == 1) {
            app.setIsNew(0);
            if (viewModel != null) {
                viewModel.updateApp(app);
            }
            if (inputPanel != null) {
                inputPanel.refreshApps();
            }
        }
        Uri uri = Uri.parse(app.getAppUrl());
        if (uri == null) {
            return;
        }
        String host = uri.getHost();
        if ("miniapp".equalsIgnoreCase(host)) {
            String path = uri.getQueryParameter("path");
            // The separator and parameters are appended to the end of the full URL. Both are
            // percent-encoded, so "?" becomes %3F and "&" becomes %26, and they are not new
            // top-level query parameters. A null groupId is sent as an empty value.
            StringBuilder builder = new StringBuilder(app.getAppUrl());
            if (!TextUtils.isEmpty(path)) {
                builder.append(Uri.encode(path.contains("?") ? "&" : "?"));
                builder.append(Uri.encode(String.format(Locale.US, "groupId=%s&groupType=%d&fromGroupAppClick=1",
                        groupId == null ? "" : groupId, chatType)));
            }
            AppLaunchUtils.openUrl(this, builder.toString(), null);
            return;
        }

        String appId = uri.getQueryParameter("appid");
        if (!TextUtils.isEmpty(appId)) {
            if (TextUtils.equals(appId, "10137")) {
                if (chatType == 1) {
                    String userId = getTargetUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        showXtMenu(XtMenuFactory.createUserMenu(userId), null, 0, null);
                    }
                } else {
                    // The count is one more than paticipantIds: 4 ids give 5. It is 0 when there
                    // is no group or no list.
                    int memberCount = group != null && group.paticipantIds != null
                            ? group.paticipantIds.size() + 1 : 0;
                    showXtMenu(XtMenuFactory.createGroupMenu(groupId, memberCount), null, 0, null);
                }
                return;
            }
            if (TextUtils.equals(appId, "10541")) {
                String extType = getGroupExtType();
                // Without a group, the type defaults to "1".
                String groupType = group != null ? String.valueOf(group.groupType) : "1";
                showXtMenu(ManagerMenuUtils.createMenu(groupId, groupType, extType), null, 0, null);
                AppPrefs.setFirstTimeDone("first_manager_group_app");
                return;
            }
            // An empty groupId opens the app for a one-to-one chat: first participant oid, type 1,
            // count 0.
            if (TextUtils.isEmpty(groupId)) {
                viewModel.openApp(app, null, getFirstParticipantOid(), 1, 0);
            } else {
                int memberCount = group != null && group.paticipantIds != null
                        ? group.paticipantIds.size() + 1 : 0;
                viewModel.openApp(app, groupId, null, group != null ? group.groupType : 1, memberCount);
            }
            return;
        }
        // A URL with neither an appid nor a host ends here without tracking.
        if (host == null) {
            return;
        }

        // The target user is personDetail.wbUserId if present, else toUserId, else contactId.
        String userId = personDetail != null && !TextUtils.isEmpty(personDetail.wbUserId)
                ? personDetail.wbUserId
                : TextUtils.isEmpty(toUserId) ? contactId : toUserId;
        // A scheme handled by the delegate returns before the host switch and before tracking.
        if (DelegateHelper.INSTANCE.parseChatScheme(this, uri, group, userId)) {
            return;
        }
        switch (host) {
            case "tracelessapp":
                showMoreMenu();
                toggleTracelessMode();
                break;
            case "photoapp":
                inputPanel.hidePanel();
                openImagePicker();
                break;
            case "personalcard":
                PersonCardUtils.selectPersonCard(this, groupId, Boolean.FALSE, 107);
                break;
            case "atapp":
                inputPanel.hidePanel();
                openAtMemberPicker(false);
                break;
            case "myfileapp":
            case "enterprisedisk":
                inputPanel.hidePanel();
                openFileSelector();
                break;
            case "smsnotifyapp":
                showTextInput();
                toggleImportantMode();
                break;
            case "locationapp": {
                String[] permissions = PermissionGroups.LOCATION;
                // Without location permission, only request 1006 is sent. The picker is not opened
                // on this pass.
                if (!PermissionUtils.hasPermissions(this, permissions)) {
                    PermissionUtils.requestPermissions(this, 1006, permissions);
                    break;
                }
                checkLocationPermissionAndOpen();
                break;
            }
            case "takephotoapp":
                // This returns instead of breaking, so an unavailable camera is not tracked.
                if (!DeviceUtils.isCameraAvailable()) {
                    ToastUtils.show(this, ResourceUtils.getString(R.string.toast_57), 1);
                    return;
                }
                inputPanel.hidePanel();
                launchCamera();
                break;
            case "fileexplorer": {
                FEConfig config = new FEConfig();
                config.setSelectOne(false);
                config.setMaxSelectCount(9);
                config.setOpenPriorMode(OpenMode.YZJ_OWN.getValue());
                FileExplorer.open(this, 105, config);
                break;
            }
            case "videoapp":
                // Missing camera or audio permission sends request 1005 and stops this pass.
                if (!PermissionUtils.hasPermissions(this, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                    PermissionUtils.requestPermissions(this, 1005, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                    break;
                }
                checkPermissions(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        CameraPicker.startVideo(ChatActivity.this, 13);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                    }
                });
                break;
            default:
                EventBus.getInstance().post(new GroupAppFallbackEvent());
                break;
        }
        // Reached after every host case, including the fallback event, except the
        // camera-unavailable return.
        Map<String, String> params = new HashMap<>();
        params.put("source", host);
        params.put("value", app.getAppName());
        TrackManager.instance.track("im_group_app", params);
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public List<PersonDetail> getPersonDetails() {
        return personDetails;
    }

    private List<PersonDetail> personDetails;

    @Override
    public void onLocationSelected(YZJLocation location) {
        openLocationPicker(location);
    }

    @Override
    public Map<String, String> getStringMap() {

        return mentionNames;
    }

    /**
     * Empty text is ignored before the announcement popup is touched.
     */
    public void sendTextMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        hideAnnouncementPopup();

        chatWrapper.sendText(text);
    }

    public void resendMessage(SendMessageItem item) {
        showBottomPopup();
        sendMessage(item);
    }

    @Override
    public Map<String, PersonDetail> getPersonDetailMap() {
        return personDetailMap;
    }

    public void openSubjectReplies(String subjectId, String replyId) {
        if (TextUtils.isEmpty(replyId) || TextUtils.isEmpty(subjectId)) {
            return;
        }
        // When the keyboard is up, it is hidden first and the reply screen opens 100 ms later. The
        // screen opens without a transition animation in both branches.
        if (isSoftKeyboardShowing()) {
            ActivityUtils2.hideSoftKeyboard(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = SubjectRepliesActivity.g9(ChatActivity.this, subjectId, replyId);
                    startActivityForResult(intent, 106);
                    overridePendingTransition(0, 0);
                }
            }, 100);
        } else {
            Intent intent = SubjectRepliesActivity.g9(this, subjectId, replyId);
            startActivityForResult(intent, 106);
            overridePendingTransition(0, 0);
        }
    }

    public void setCollectionEnabled(boolean enabled) {
        collectionContainer.setEnabled(enabled);
        avatarImage.setBackgroundResource(enabled ? R.drawable.collection_btn_selector : R.drawable.merge_collection_press);
    }

    @Override
    public void setPersonDetails(List<PersonDetail> personDetails) {
        this.personDetails = personDetails;
    }

    public void setDeleteEnabled(boolean enabled) {
        deleteContainer.setEnabled(enabled);
        avatarView.setBackgroundResource(enabled ? R.drawable.delete_btn_selector : R.drawable.more_btn_delete_press);
    }

    public void deleteMessage2(RecMessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        // Cache and database removal run in the background, and only for a non-blank msgId.
        // Failures are logged and do not stop the steps below.
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
            @Override
            public void doInBackground(String data) throws AbsException {
                try {
                    if (!StringUtils.isBlank(messageItem.msgId)) {
                        MsgCacheItem.delete(groupId, messageItem);
                        createMessageHelper().deleteMessage(groupId, messageItem.msgId);
                    }
                } catch (Exception e) {
                    Logger.error("ChatActivity", "deleteMsg: " + e.getMessage());
                }
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onError(String data, AbsException e) {

            }
        });
        // The list removal and the server delete request are issued right away, without waiting
        // for the local delete.
        chatWrapper.removeMessage(messageItem);
        DeleteMsgRequest request = new DeleteMsgRequest();
        request.groupId = groupId;
        request.msgId = messageItem.msgId;


        NetClient2.sendRequest(request, new DeleteMsgResponse(), new NetworkCallback<BaseResponse2>() {
            @Override
            public void onSuccess(BaseResponse2 response) {
                response.isOk();
            }
        });
    }

    /**
     * "2" marks an external group or person and "1" everything else. A loaded group takes
     * precedence over personDetail.
     */
    @Override
    public String getGroupExtType() {
        if (group != null) {
            return group.isExtGroup() ? "2" : "1";
        }

        if (personDetail != null) {

            return personDetail.isExtPerson() ? "2" : "1";
        }

        return "1";
    }


    public void replyToMessage(RecMessageItem recMessageItem) {
        if (null == recMessageItem) {
            return;
        }
        setQuoteItem(MessageBuilder.createQuote(recMessageItem, chatWrapper.getUserInfo()));
        // Already in keyboard mode, the field is focused and the keyboard shown directly.
        // Otherwise the bottom area is switched to keyboard mode.
        if (currentMode == MODE_KEYBOARD) {
            inputEditText.requestFocus();
            InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            systemService.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            switchBottomMode(MODE_KEYBOARD, true);
        }
    }

    /**
     * 是否是合并转发可点击
     */
    public void setMergeEnabled(boolean enabled) {
        forwardMsgLayout.setEnabled(enabled);
        emotionFrame.setEnabled(enabled);
        closeImage.setBackgroundResource(enabled ? R.drawable.merge_btn_selector : R.drawable.merge_msg_press);
        forwardMsgText.setTextColor(enabled ?
                getResources().getColor(R.color.fc5) :
                getResources().getColor(R.color.fc2));
    }
}
