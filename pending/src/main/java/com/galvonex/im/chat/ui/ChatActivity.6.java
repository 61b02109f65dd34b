package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import common.ActivityUtils2;
import common.AppLaunchUtils;
import common.StringUtils;
import common.UrlPatterns;

import app.contacts.callback.ChatEventListener;
import chatlist.ChatWrapper;
import chatsend.ChatMsgQueue;
import chatsend.ChatMsgSender;
import com.didi.drouter.annotation.Router;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.ten.cyzj.R;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.ExtUserChecker;
import com.galvonex.utils.dialog.MyDialogBase;

import calmevex.CardActionListener;

import calmevex.ChatViewCallback;

import grouptrack.ChatGroupTracker;

import app.util.ImSdkUtils;

import input.InputPanel;

import lifecycle.PageLifecycleListener;

import person.PersonHelper;

import app.prefs.AppPrefs;

import privacy.PrivacyDialogHelper;

import reactive.Emitter;
import reactive.EmitterAction;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONObject;

import rxfunction.Consumer;

import storage.FileConstants;

import util.FileUtils2;
import util.TimeUtils;

import logging.Logger;

/**
 * IM 聊天窗口
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements PageLifecycleListener, ChatEventListener, ImEventHub.ImEventListener, ImMessageListener, ImChatCallback, ChatViewCallback, CardActionListener {

    // ==================== 字段 ====================

    private String msgSendTime;
    String groupId;
    String publicId;
    String toUserId;
    private String contactId;
    private String targetMsgId;
    private String personHeadUrl;
    private String groupName;
    private String publicUserAvatar = null;
    private String chatTag;
    int chatType = -1;

    private ViewGroup rootView;
    private TextView newMsgButton;
    private ImageButton emojiButton;
    private ImageButton emojiButton2;
    private ImageButton aiteButton;
    private ImageButton picButton;
    private ImageButton modeButton;
    private ImageButton detailsButton;
    private TextView countView;
    private LinearLayout bottomLayout3;
    private LinearLayout inputBarLayout;
    private InputPanel inputPanel;

    public EditText inputEditText;

    Group group;
    PersonDetail personDetail;
    public ChatWrapper chatWrapper;
    public ChatMsgSender chatController;
    ChatViewModel viewModel;

    private boolean autoSend;
    private boolean pendingFlag;
    private boolean stateFlag;
    private boolean isFromNewMembers;
    private String customerServiceEventData;
    private boolean isFromCustomerService = false;

    private Handler uiHandler = null;

    private ArrayList<Object> pendingItems;
    List<XtMenu> menuItems;
    private List<MarkBlock> markBlocks;

    private String notifyMsgId;

    private DialogBottom bottomDialog;
    private AnnouncementDialog announcementDialog;

    private SendMessageItem draftMessage = null;
    public boolean initFetchDone = false;
    private boolean needCompensateFetch = false;
    private int currentMode = -1;

    private String draft;

    public int unreadCount = 0;
    private boolean isCreate = false;

    private int inputType = 1;
    private Boolean keyboardShown = null;

    /**
     * Marks the initial fetch as finished before any catch-up fetch, so later events no longer
     * request a catch-up. The catch-up fetch runs only if one was requested while the initial
     * fetch was still running, and only when a last synced message id exists. The request flag is
     * cleared either way, so a missing sync id drops the catch-up rather than retrying it.
     */
    private void onInitFetchDone() {
        Logger.info("yzj-im", "ChatActivity initFetchDone, compensate = " + needCompensateFetch);
        initFetchDone = true;
        if (needCompensateFetch) {
            String lastSyncId = chatWrapper.getLastSyncMsgId();
            Logger.info("yzj-im", "ChatActivity initFetchDone, do compensate fetch, lastSyncMsgId = " + lastSyncId);
            if (!TextUtils.isEmpty(lastSyncId)) {
                String syncId = ChatMsgSender.generateRequestId();
                chatController.fetchHistory(lastSyncId, syncId, 103);
            }
            needCompensateFetch = false;
        }
        updateHintBar();
    }

    // ==================== 地图 ====================

    private void openChatSelectLocation() {
        Intent intent = new Intent();
        intent.putExtra("fromwhere", "fromchat");
        intent.setClass(this, ChatSelectLocationActivity.class);
        startActivityWithAnimation(intent, 19, R.anim.activity_in_from_right, R.anim.hold);
    }

    private void openLocationPicker(YZJLocation loc) {
        Intent intent = SelectLocationActivityV2.createIntent(this, null, false);
        startActivityForResult(intent, 30);
    }

    // ==================== 输入栏 ====================

    private void refreshInputBar() {
        boolean isShowMenu = getIntent().getBooleanExtra("showMenu", false);
        if (!isShowMenu && personDetail != null && personDetail.manager == 1) {
            modeButton.setVisibility(View.GONE);
            bottomLayout3.setVisibility(View.GONE);
            inputBarLayout.setVisibility(View.VISIBLE);
            if (group != null) this.inputType = group.inputType;
            setBottomMode(3);
            return;
        }
        if (menuItems == null || menuItems.size() == 0) {
            modeButton.setVisibility(View.GONE);
            bottomLayout3.setVisibility(View.GONE);
            inputBarLayout.setVisibility(View.VISIBLE);
            if (group != null) this.inputType = group.inputType;
            setBottomMode(3);
        } else {
            buildMenuItems();
            modeButton.setVisibility(View.VISIBLE);
            bottomLayout3.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            inputBarLayout.setVisibility(View.GONE);
            setBottomMode(2);
        }
    }

    /**
     * Returns false only when the group both has its bottom bar disabled and is in normal chat
     * state. A null group is allowed.
     */
    private boolean canSendInGroup(Group group) {
        return group == null || !group.isUnableChatBottom() || !group.isChatNormal();
    }

    // ==================== 群聊 UI ====================

    private void updateGroupUi(Group group) {
        if (group != null) {
            this.chatType = group.groupType;
            if (!updateBottomBarVisibility(group)) {
                if (chatWrapper != null) chatWrapper.disableInput();
            }
            if (canSendInGroup(group)) {
                titleBar.setRightBtnStatus(View.VISIBLE);
                if (group.groupType == 2) {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                } else {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
                }
            } else {
                titleBar.setRightBtnStatus(View.INVISIBLE);
            }
            if (group.groupType == 1) {
                updatePhoneButton(group);
            }
            updateBannedState();
        }
    }

    // ==================== 参数 ====================

    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            isCreate = bundle.getBoolean("isCreate", false);
            groupId = bundle.getString("groupId");
            // Both ids come from the same "msgId" value.
            notifyMsgId = bundle.getString("msgId");
            targetMsgId = bundle.getString("msgId");
            msgSendTime = bundle.getString("msgSendTime");
            ChatGroupTracker.track(groupId);
            publicId = bundle.getString("publicId");
            toUserId = bundle.getString("userId");
            chatType = bundle.getInt("extra_group_type", -1);
            publicUserAvatar = bundle.getString("publicUserAvatar");
            personDetail = (PersonDetail) bundle.getSerializable("personDetail");
            chatTag = bundle.getString("tag");
            groupName = bundle.getString("title");
            personHeadUrl = bundle.getString("personHeadUrl");
            pendingItems = (ArrayList<Object>) bundle.getSerializable("shareObject");
            unreadCount = bundle.getInt("groupUnreadCount");
            draft = bundle.getString("draft");
            autoSend = bundle.getBoolean("auto", false);
            customerServiceEventData = bundle.getString("intent_eventdata_from_customer_service");
            isFromCustomerService = bundle.getBoolean("intent_is_from_customer_service", false);
            isFromNewMembers = bundle.getBoolean("isFromNewMembers", false);
        } else if ((chatUri = getIntent().getData()) != null) {
            AppLaunchUtils.initLaunch(this);
            toUserId = AppLaunchUtils.getQueryParam(getIntent().getData(), "userId");
            notifyMsgId = AppLaunchUtils.getQueryParam(getIntent().getData(), "msgId");
            targetMsgId = AppLaunchUtils.getQueryParam(getIntent().getData(), "msgId");
            groupId = AppLaunchUtils.getQueryParam(getIntent().getData(), "groupId");
            msgSendTime = AppLaunchUtils.getQueryParam(getIntent().getData(), "scheme_todomsg_sendtime");
            draft = AppLaunchUtils.getQueryParam(getIntent().getData(), "draft");
            autoSend = getIntent().getBooleanExtra("auto", false);
        } else {
            super.finish();
        }
    }

    // ==================== 其他 ====================

    private void checkSpaceMainUser(String userId) {
        // Only ids ending in "_ext" are checked, and every "_ext" is removed; for example,
        // "abc_ext" becomes "abc". A failed request leaves isSpaceMainUser unchanged.
        if (userId != null && userId.endsWith("_ext")) {
            String originId = userId.replace("_ext", "");
            NetManager.getInstance().sendRequest(new IsSpaceMainUserRequest(originId, new Response.ResponseCallback<Boolean>() {
                @Override
                protected void onSuccess(Boolean success) {
                    isSpaceMainUser = (success != null && success);
                }

                @Override
                protected void onFailure(NetworkException error) {

                }
            }));
        }
    }

    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;
    private boolean isSpaceMainUser;

    private Uri chatUri;

    /**
     * The chat partner is chosen in this order: contactId, toUserId, then the first participant of
     * a single chat who is not the current user. When contactId is already set, this returns
     * before the @ button is updated.
     */
    private void refreshChatTarget() {
        if (!TextUtils.isEmpty(contactId)) {
            loadPersonDetail(contactId);
            return;
        } else if (!TextUtils.isEmpty(toUserId)) {
            loadPersonDetail(toUserId);
            contactId = toUserId;
        } else if (group != null && group.groupType == 1) {
            if (group.paticipantIds != null) {
                for (int i = 0; i < group.paticipantIds.size(); i++) {
                    if (!TextUtils.equals(Me.get().id, group.paticipantIds.get(i))) {
                        contactId = group.paticipantIds.get(i);
                        loadPersonDetail(contactId);
                        break;
                    }
                }
            }
        }
        // The @ button is shown only when there is more than one participant.
        if (group != null && group.paticipantIds != null && group.paticipantIds.size() > 1) {
            aiteButton.setVisibility(View.VISIBLE);
        } else {
            aiteButton.setVisibility(View.GONE);
        }
    }

    private void sendLocalFile(String filePath, boolean original) {
        if (filePath != null) sendUriFile(Uri.fromFile(new File(filePath)), original);
    }

    private boolean handleCloudhubShare() {
        if (chatUri == null || !chatUri.toString().startsWith("cloudhub://chat")) return false;
        if (TextUtils.isEmpty(AppLaunchUtils.getQueryParam(chatUri, "token"))) return false;
        Intent intent = new Intent();
        intent.setData(chatUri);
        intent.setClass(this, DialogShareSuccessActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        return true;
    }

    private void initChatViews() {
        uiHandler = new ChatUiHandler(this);
        countView = findViewById(R.id.chat_unread);
        initViews();
        bindClickListeners();
        newMsgButton = findViewById(R.id.tv_bottom_new_msg);
        newMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatWrapper != null) chatWrapper.scrollToBottom();
            }
        });
    }

    /**
     * The privacy dialog is marked as shown as soon as it opens, so it appears only once even if
     * closed without a click.
     */
    private void checkLocationPermissionAndOpen() {
        if (AppPrefs.shouldShowPrivacy()) {
            PrivacyDialogHelper.show(ChatActivity.this, new MyDialogBase.DialogClickListener() {
                @Override
                public void onClick(View view) {
                    openChatSelectLocation();
                }
            });
            AppPrefs.markPrivacyShown();
        } else {
            openChatSelectLocation();
        }
    }

    private void sendUriFile(Uri uri, boolean original) {
        if (uri == null) return;
        sendFilePath(uri.getPath(), original);
    }

    /**
     * Without a group, only toUserId decides. With a group, either the group's flag or an external
     * groupId is enough.
     */
    private boolean isExtGroupChat() {
        if (group == null && !TextUtils.isEmpty(toUserId)) {
            return ExtUserChecker.isExtId(toUserId);
        }
        return (group != null && group.isExtGroup()) || ExtUserChecker.isExtId(groupId);
    }

    private void sendFilePath(String filePath, boolean isHdImg) {
        sendLocalFileAsync(filePath, isHdImg, null);
    }

    /**
     * optString gives "" and optInt gives -1 for missing keys, so only fields present in obj
     * overwrite the item's defaults.
     */
    private static SendMessageItem buildReplyItem(String replyMsgId, JSONObject obj) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.replyMsgId = replyMsgId;
        String replyRootMsgId = obj.optString("replyRootMsgId");
        if (!TextUtils.isEmpty(replyRootMsgId)) item.replyRootMsgId = replyRootMsgId;
        String replyPersonName = obj.optString("replyPersonName");
        if (!TextUtils.isEmpty(replyPersonName)) item.replyPersonName = replyPersonName;
        String replyPersonId = obj.optString("replyPersonId");
        if (!TextUtils.isEmpty(replyPersonId)) item.replyPersonId = replyPersonId;
        String replySummary = obj.optString("replySummary");
        if (!TextUtils.isEmpty(replySummary)) item.replySummary = replySummary;
        String replyTitle = obj.optString("replyTitle");
        if (!TextUtils.isEmpty(replyTitle)) item.replyTitle = replyTitle;
        String replyImgUrl = obj.optString("replyImgUrl");
        if (!TextUtils.isEmpty(replyImgUrl)) item.replyImgUrl = replyImgUrl;
        String replyURI = obj.optString("replyURI");
        if (!TextUtils.isEmpty(replyURI)) item.replyURI = replyURI;
        int replyType = obj.optInt("replyType", -1);
        if (replyType != -1) item.replyType = replyType;
        return item;
    }

    /**
     * When both this chat and the caller have a group id, the group id alone decides, even if the
     * user ids match. Otherwise a match on the user id or the public account id counts.
     */
    private boolean isSameChat(String userId, String group, String publicUserId) {
        if (!TextUtils.isEmpty(group) && !TextUtils.isEmpty(this.groupId))
            return group.equals(this.groupId);
        if (!TextUtils.isEmpty(this.groupId) && TextUtils.equals(group, this.groupId)) return true;
        if (!TextUtils.isEmpty(this.toUserId) && TextUtils.equals(userId, this.toUserId)) return true;
        return !TextUtils.isEmpty(this.publicId) && TextUtils.equals(publicUserId, this.publicId);
    }

    /**
     * The upload runs on the image upload executor, off the UI thread. An empty path is ignored.
     */
    private void sendLocalFileAsync(String filePath, boolean isHdImg, String crop) {
        if (TextUtils.isEmpty(filePath)) return;
        ImSdkUtils.getImageUploadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                sendImageMessage(filePath, isHdImg, crop);
            }
        });
    }

    /**
     * group must be non-null here. Input stays enabled when the group is not banned, or when the
     * current user manages it. Otherwise the bottom bar is forced to mode 0, the panel is hidden,
     * the text is cleared and every control is disabled behind the mask.
     */
    private void updateBannedState() {
        if (!group.isGroupBanned() || group.isGroupManagerIsMe()) {
            findViewById(R.id.bottom_mask).setVisibility(View.GONE);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);
            inputEditText.setEnabled(true);
            aiteButton.setEnabled(true);
            emojiButton.setEnabled(true);
            emojiButton2.setEnabled(true);
            picButton.setEnabled(true);
            detailsButton.setEnabled(true);
            return;
        }
        setBottomMode(0);
        // The focus request and keyboard hide are delayed 200 ms, on the handler created in
        // initChatViews.
        if (currentMode == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("CheckFocus", inputEditText.requestFocus() + "");
                    ActivityUtils2.hideKeyboard(ChatActivity.this);
                }
            }, 200);
        }
        if (inputPanel.isShowing()) inputPanel.hide();
        inputEditText.setText("");
        resetInputState();
        inputEditText.setFocusable(false);
        findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);
        inputEditText.setEnabled(false);
        aiteButton.setEnabled(false);
        emojiButton.setEnabled(false);
        emojiButton2.setEnabled(false);
        picButton.setEnabled(false);
        detailsButton.setEnabled(false);
    }

    private boolean extractLinkUrl(SendMessageItem item, String[] out) {
        if (item.msgType != 2 || !TextUtils.isEmpty(item.replyMsgId))
            return false;
        if (!item.content.trim().toLowerCase().startsWith("https://")  && !item.content.trim().toLowerCase().startsWith("http://"))
            return false;
        Matcher m = UrlPatterns.pattern.matcher(item.content);
        if (m.find()) {
            String url = m.group();
            if ((url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) && url.length() == item.content.trim().length()) {
                if (out != null && out.length > 0) out[0] = url;
                return true;
            }
        }
        return false;
    }

    private void openImagePicker() {
        openMediaPicker(this, 10);
    }

    /**
     * An unknown keyboard state (null) counts as hidden.
     */
    private boolean isSoftKeyboardShowing() {
        boolean showing = keyboardShown != null && keyboardShown;
        Logger.info("Chat_SoftKB", "isSoftKeyboardMaybeShowing = " + showing);
        return showing;
    }

    /**
     * A message without a msgId skips the cache and database deletion but is still reported as
     * deleted and removed from the list. It stays in the list only if deletion throws.
     */
    private void deleteMessage(RecMessageItem message) {
        // 在后台删除本地缓存与数据库记录，成功后再从列表移除
        AsyncRunner.runAsync(new EmitterAction<Boolean>() {
            @Override
            public void call(Emitter<Boolean> aEmitter) throws Exception {
                boolean ok;
                try {
                    if (!StringUtils.isEmpty(message.msgId)) {
                        MsgCacheItem.delete(groupId, message);
                        createMessageHelper().deleteById(groupId, message.msgId);
                    }
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                    Logger.error("ChatActivity", ("deleteMsg: " + e.getMessage()));
                }
                aEmitter.onNext(ok);
                aEmitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean ok) throws Exception {
                if (ok) chatWrapper.removeMessage(message);
            }
        });
    }

    /**
     * Routing ids are always overwritten from this chat, so callers need not set them. The
     * recipient is contactId, not toUserId.
     */
    private void sendMessageItem(SendMessageItem sendMessageItem, boolean resend) {
        Logger.info("yzj-im","ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        sendMessageItem.publicId = publicId;
        sendMessageItem.groupId = groupId;
        sendMessageItem.toUserId = contactId;

        SendMessageItem msgClone = SendMessageItem.buildSendMessageItemParam(sendMessageItem, resend, true);
        RecMessageItem recMessageItem = msgClone.changeToRec(null);
        recMessageItem.groupId = groupId;
        recMessageItem.syncFlag = 0;
        // Returns here when there is no chat wrapper, so the message is neither shown nor queued.
        if (chatWrapper == null) return;

        // Type 9 messages skip the list entirely but are still sent below.
        if (recMessageItem.msgType != 9) {
            RecMessageItem[] foundHolder = new RecMessageItem[1];
            int index = chatWrapper.findMessage(recMessageItem.msgId, foundHolder);
            RecMessageItem found = foundHolder[0];
            // Case of a new message: it is appended with the wrapper's current time unless it
            // already has one. Case of an id already in the list (a resend): it keeps the original
            // send time and replaces the old row in place, provided the index is in range.
            if (found == null) {
                if (StringUtils.isEmpty(recMessageItem.sendTime)) {
                    String sendTime = TimeUtils.formatTime(chatWrapper.getCurrentDate().getTime());
                    msgClone.sendTime = sendTime;
                    recMessageItem.sendTime = sendTime;
                }
                Logger.info("yzj-im","ChatActivity sendMessage，mChatWrapper.appendToTail");
                chatWrapper.appendToTail(recMessageItem, false);
            } else {
                recMessageItem.sendTime = found.sendTime;
                msgClone.sendTime = found.sendTime;
                Logger.info("yzj-im","ChatActivity sendMessage，mChatWrapper updateItem 0");
                if (index >= 0 && index < chatWrapper.messages.size()) {
                    Logger.info("yzj-im","ChatActivity sendMessage，mChatWrapper updateItem 1");
                    chatWrapper.messages.set(index, recMessageItem);
                    chatWrapper.refreshItem(index);
                }
            }
            // A resend refreshes only its own row, not the whole view.
            if (!resend) refreshChatView();
        }

        final SendMessageItem finalMsg = msgClone;
        final String[] linkUrl = new String[1];
        final boolean isSingleOrMulti = this.chatType == 1
                || this.chatType == 2;
        // Link parsing applies only to single and multi-person chats (chatType 1 or 2). Other
        // messages go straight to the send queue.
        boolean needLink = isSingleOrMulti && extractLinkUrl(msgClone, linkUrl);

        if (needLink) {
            sendParsedLinkMessage(msgClone, linkUrl[0],
                    () -> sendMessageDirectly(finalMsg, resend),
                    () -> saveMessageItem(finalMsg));
        } else {
            ChatMsgQueue.getInstance().add(msgClone);
        }
    }

    /**
     * A null group counts as blocked. For a single chat this also replaces personDetail with the
     * chat partner. It is blocked when that partner has a name, is not active, and the chat is not
     * external. For group types 3 and 7, a reply value of 0 blocks. personDetail is checked first,
     * then the first participant.
     */
    private boolean isChatBlocked(Group group) {
        if (group == null) return true;
        if (group.isUnableChatBottom()) return true;
        if (group.groupType == 1) {
            this.personDetail = PersonHelper.getSinglePerson(group);
            if (!isExtGroupChat() && personDetail != null && !TextUtils.isEmpty(personDetail.name) && !personDetail.isAcitived()) {
                return true;
            }
        } else if (group.groupType == 3 || group.groupType == 7) {
            if (personDetail != null) {
                if (personDetail.reply == 0) return true;
            } else if (group.paticipant != null && !group.paticipant.isEmpty() && group.paticipant.get(0).reply == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles URIs, text, file infos and share images. Any other type is ignored. The list is
     * cleared afterwards so the items are not sent twice.
     */
    private void sendPendingShareObjects() {
        if (pendingItems == null || pendingItems.isEmpty()) return;
        for (int i = 0; i < pendingItems.size(); i++) {
            Object o = pendingItems.get(i);
            if (o instanceof Uri) {
                sendLocalFile(FileUtils2.getPathFromUri(this, (Uri) o, FileConstants.TEMP_DIR), true);
            } else if (o instanceof String) {
                setBottomMode(0);
                SendMessageItem m = new SendMessageItem();
                m.groupId = groupId;
                m.toUserId = toUserId;
                m.msgType = 2;
                m.content = (String) o;
                this.sendMessage(m);
            } else if (o instanceof KdFileInfo) {
                List<KdFileInfo> list = new ArrayList<>();
                list.add((KdFileInfo) o);
                viewModel.addFiles(list);
            } else if (o instanceof ShareImageBean) {
                sendLocalFile(((ShareImageBean) o).getPath(), true);
            }
        }
        pendingItems.clear();
    }

    private void sendInputText() {
        sendTextMessage(inputEditText.getText().toString(), markBlocks, true, draftMessage);
    }

    /**
     * The reference is cleared only when the dialog was showing.
     */
    private void dismissAnnouncement() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
            announcementDialog = null;
        }
    }

    // ==================== @提及 ====================

    private void openAtMemberPicker(boolean fromMention) {
        if (group == null || group.paticipantIds == null || group.paticipantIds.size() <= 1) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        Intent intent = AtMemberActivity.createIntent(this, groupId);
        if (fromMention) {
            intent.putExtra("isEnterAtByHand", true);
        }
        startActivityForResult(intent, 100);
    }
}
