package com.galvonex.im.chat.ui;

import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cb.ActivityUtils2;
import cb.BusHelper;
import cb.DpUtils;
import common.ResourceUtils;
import common.StringUtils;
import common.ToastUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.DeleteMsgResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.squareup.otto.Subscribe;
import com.ten.cyzj.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.imsdk.entity.MsgChangeInfo;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.utils.GroupAppUtils;
import com.galvonex.utils.SystemBarConfig;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import calmevex.CardActionListener;
import calmevex.CardIdListEvent;
import calmevex.ChatViewCallback;

import fc.AppPopupWindow;
import fc.ChatPopupWindow;
import gn.ChatWrapper;
import ha.PageLifecycleListener;
import hj.TimeUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import j9.GroupChangeEvent;
import permission.PermissionCallback;
import permission.PermissionUtils;
import app.contacts.callback.ChatEventListener;
import app.util.SyncTimestampStore;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import pv.NotchUtils;
import rb.ChatGroupTracker;
import s9.GroupFileSchemeEvent;
import s9.JoinToForwardEvent;
import s9.ReloadChatEvent;
import s9.UserWorkStatusEvent;
import tk.AppMessageItem;
import logging.Logger;
import vb.NetworkCallback;
import app.ui.widget.ChatBannerController;
import xa.InputPanel;
import yn.MsgChangeEvent;
import yv.UpgradeChecker;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements PageLifecycleListener, ChatEventListener, ImEventHub.ImEventListener, ImMessageListener, ImChatCallback, ChatViewCallback, CardActionListener {
    public String chatId;
    String groupId;
    String publicId;
    public List<RecMessageItem> messages = null;
    ChatViewModel viewModel;
    public ChatWrapper chatWrapper;
    public int unreadCount = 0;
    /**
     * Stays non-null: onCreate replaces a null restored value with an empty list.
     */
    public ArrayList<String> belowAreNewMsgsDividerIds = new ArrayList<>();
    public EditText inputEditText;
    private List<MarkBlock> markBlocks;
    private AtomicBoolean isLoading2 = new AtomicBoolean(false);
    Group group;
    private boolean isActive = false;
    // 状态栏顶部 inset
    private int pageIndex;
    // 判断软键盘弹起的高度阈值（100dp）
    private int pendingCount;
    private Boolean keyboardShown = null;
    private TextWatcher inputWatcher;
    private ViewGroup chatRootLayout;
    private InputPanel inputPanel;
    private SendMessageItem draftMessage = null;
    private List<AppMessageItem> appList = new ArrayList<>();
    private FrameLayout deleteContainer;
    private VoiceManager voiceManager;
    private AppPopupWindow appPopup;
    private ChatBannerController presenter;
    private int currentMode = -1; // 当前输入模式
    private String anchorMsgId;
    private ChatPopupWindow extraPopupWindow;
    private String jumpUpTime;
    private BusEventSubscriber dataHolder2 = new BusEventSubscriber();
    private boolean hasNewData = false;
    private GroupChangeEvent pendingGroupChangeEvent;
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMessages;
    private boolean isScrolling = false;
    private String draftText;
    private boolean isDirty = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_new);
        // 100dp in pixels, the smallest bottom-inset jump counted as a soft keyboard. At density 3
        // this is 300px.
        pendingCount = DpUtils.dp2px(this, 100.0F);
        registerTimezoneReceiver();
        Logger.info("chat-im", "ChatActivity onCreate intent: " + ((getIntent() == null) ? "null" : getIntent().toUri(0)));

        SystemBarConfig systemBarConfig = new SystemBarConfig();
        systemBarConfig.setStatusBarStyle(1);
        systemBarConfig.setNavigationBarStyle(0);
        systemBarConfig.setLightStatusBar(true);
        systemBarConfig.apply(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.chat_lay), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int hBottom = insets.getSystemWindowInsetBottom();
                int vPadding = v.getPaddingBottom();
                int min = Math.min(vPadding, hBottom);
                int max = Math.max(vPadding, hBottom);
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, curPaddingBottom=" + vPadding + ", min=" + min + ", max=" + max);

                // Keyboard transition: one of padding and inset is 0 and the other exceeds the
                // 100dp threshold. At density 3 the threshold is 300px, so a jump from 0 to an
                // 800px inset is recorded as an 800px keyboard height. Smaller changes, such as a
                // navigation bar inset, are not treated as a keyboard.
                if (min == 0 && max > ChatActivity.this.pendingCount) {
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, height changed more than 100dp, guessSoftKBHeight = " + max);
                    SyncTimestampStore.setGuessSoftKBHeight(max);
                    // Padding still 0 while the inset grew means the keyboard is opening. Padding
                    // set while the inset dropped to 0 means it is closing. The show callback
                    // fires only for an active page; the hide callback always fires.
                    if (vPadding == 0) {
                        if (ChatActivity.this.isPageActive()) {
                            onSoftKeyboardShow();
                        }
                    } else {// 此处需要手动通知隐藏键盘的时候回调一次onSoftKeyboardHide
                        onSoftKeyboardHide();
                    }
                }

                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 1");
                // Leave the view alone when the padding already equals the inset. Also skip an
                // inactive page whose padding is 0, so a background page never takes on keyboard
                // padding. In every other case the inset becomes the bottom padding and left/right
                // padding is reset to 0.
                if ((!ChatActivity.this.isPageActive() && vPadding == 0) || vPadding == hBottom) {
                    return insets;
                } else {
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 2, sysBottom=" + hBottom);
                    v.setPadding(0, v.getPaddingTop(), 0, hBottom);
                    v.requestLayout();
                    v.invalidate();// 手动更新layout的请求
                    // After a hide the first layout pass can still use the old size, so layout is
                    // requested again 100ms later.
                    if (hBottom == 0) {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 3");
                                v.requestLayout();
                                v.invalidate();// 手动更新layout的请求
                            }
                        }, 100);
                    }
                    return insets;
                }
            }
        });

        // Keeps the latest status bar height in pageIndex and pads the title bar below it.
        ViewCompat.setOnApplyWindowInsetsListener((FrameLayout) findViewById(R.id.titlebar_container), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int top = insets.getSystemWindowInsetTop();
                ChatActivity.this.pageIndex = top;
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        ViewGroup mFakeTitleContainer = findViewById(R.id.titlebar_fake_container);
        FrameLayout frameLayout = mFakeTitleContainer.findViewById(R.id.fl_status_bar_color);
        ViewCompat.setOnApplyWindowInsetsListener(mFakeTitleContainer, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The status bar color strip is padded, not the fake container itself.
                frameLayout.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        // Extra top list padding is applied only on devices reporting a notch.
        if (NotchUtils.getNotchHeight(this) > 0) {
            View recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setPadding(0, NotchUtils.getTopInset(this), 0, recyclerView.getPaddingBottom());
        }
        initTitleBar(this);
        PushHelper.attach(this);
        // onPause and the tail of onDestroy do nothing while this stays false.
        isActive = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.chatactivity_close");
        filter.addAction("light_app_share_chat");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        filter.addAction("light_app_share");
        registerReceiver(actionReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(translationReceiver, new IntentFilter("MSG_TRANSLATION_CHANGE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(dataHolder, new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));

        readArguments(getIntent().getExtras());
        initViews2();
        loadChatDataAsync(savedInstanceState);

        List<AppMessageItem> list = GroupAppUtils.getGroupApps("2", "1");// 获取群应用
        // A null or empty cached app list triggers a refresh. Results arrive through
        // onGroupAppsLoaded.
        if (list == null || list.size() == 0) {
            GroupAppUtils.refreshGroupApps(true);// 刷新群应用
        }

        // State is restored after the async load has been started.
        if (savedInstanceState != null) {
            unreadCount = savedInstanceState.getInt("groupUnreadCount");
            chatId = savedInstanceState.getString("unreadMsgId");
            anchorMsgId = savedInstanceState.getString("groupLastReadMsgId");
            atMeMessages = savedInstanceState.getParcelableArrayList("atMeMsgs");
            belowAreNewMsgsDividerIds = savedInstanceState.getStringArrayList("belowAreNewMsgsDividerBackingIds");
            // The list is kept non-null so callers never need a null check.
            if (belowAreNewMsgsDividerIds == null) {
                belowAreNewMsgsDividerIds = new ArrayList<>();
            }
            draftMessage = (SendMessageItem) savedInstanceState.getSerializable("replySendMessage");
            markBlocks = savedInstanceState.getParcelableArrayList("markBlocks");
        }
        m20.c_2.c().p(this);
    }

    @Override
    protected void onDestroy() {
        m20.c_2.c().r(this);
        if (voiceManager != null)
            voiceManager.stop(false);
        if (chatWrapper != null) {
            chatWrapper.release();
        }
        if (messages != null) {
            messages.clear();
            messages = null;
        }
        dismissAnnouncement();
        dismissAlertDialog();
        hideAnnouncementPopup();
        super.onDestroy();
        // The cleanup below runs only when isActive is true. That includes unregistering the
        // receivers registered in onCreate and releasing the view model and audio player.
        if (!isActive)
            return;
        if (extraPopupWindow != null) {
            extraPopupWindow.dismiss();
            extraPopupWindow = null;
        }
        if (appPopup != null) {
            appPopup.dismiss();
            appPopup = null;
        }
        if (null != chatWrapper) {
            chatWrapper.audioPlayer.release();
        }
        unregisterReceiver(actionReceiver);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(dataHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageUitls.clearCache();
        ((MelvenixApplication) getApplication()).releaseWakeLock();
        viewModel.onDestroy();
        BusHelper.unregister(dataHolder2);
    }

    @Subscribe
    public void onFillInMsgEvent(FillInMsgEvent event) {
        // A blank reply is ignored.
        if (StringUtils.isBlank(event.mReply)) {
            return;
        }
        String replyMsgId = null;
        JSONObject paramJson = null;
        if (!TextUtils.isEmpty(event.param)) {
            try {
                // Malformed or absent param JSON still fills in the text but sets no quote.
                paramJson = new JSONObject(event.param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (paramJson != null) {
                replyMsgId = paramJson.optString("replyMsgId");
                paramJson.optJSONArray("desc");
            }
        }

        setInputText(inputEditText, event.mReply);
        if (paramJson != null) {
            // optString gives an empty string for a missing key, so no quote is built in that
            // case.
            if (!TextUtils.isEmpty(replyMsgId)) {
                setQuoteItem(buildReplyItem(replyMsgId, paramJson));
            }
        }
        // The recorded mode is cleared before switching to mode 0.
        currentMode = -1;
        switchBottomMode(0, true);
    }

    /**
     * 群文件scheme跳转的指定路径和展开
     */
    @Subscribe
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent event) {
        // A disabled group shows a tip and opens no file page.
        if (group != null && !group.isEnable()) {
            DialogUtils.showTip(ChatActivity.this, "", getResources().getString(R.string.not_in_group_tips), getResources().getString(R.string.confirm), null);
            return;
        }
        Uri uri = event.getUri();
        String folderId = uri.getQueryParameter("folderId");
        String folderName = uri.getQueryParameter("folderName");
        // No folderId opens the group file root page. Otherwise the named folder is opened.
        if (StringUtils.isEmpty(folderId)) {// 文件根页面
            GroupFileMainActivity.start(ChatActivity.this, group.groupId, group.isGroupManagerIsMe(), 1, -1);
        } else {
            FolderDetailActivity.start(ChatActivity.this, folderId, group.isGroupManagerIsMe(), folderName, groupId, -1);
        }
    }

    @Subscribe
    public void onJoinToForwardEvent(JoinToForwardEvent event) {
        // Forward selection is entered: the bottom views update unless isDirty, and the delete bar
        // is hidden.
        isScrolling = true;
        if (!isDirty) {
            updateBottomViews(null, true);
        }
        deleteContainer.setVisibility(View.GONE);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(MsgChangeEvent event) {
        Logger.info("chat-im", "ChatActivity onMessageChangeDirectPushEvent, event = " + event);
        MsgChangeInfo imsdkMsg = event.info;
        if (imsdkMsg == null)
            return;
        // Changes without a message id or for another group are dropped.
        if (TextUtils.isEmpty(imsdkMsg.msgId))
            return;
        String groupId = imsdkMsg.groupId;
        boolean needHandle = groupId != null && groupId.equals(this.groupId);
        if (!needHandle)
            return;

        // 监听单聊群聊快捷消息都表态消息，监听当前页面未读消息展示区域
        if (chatWrapper == null) {
            return;
        }
        if ("quickExpr".equals(imsdkMsg.changeType) && imsdkMsg.sendTime > 0 && imsdkMsg.quickExprChange != null) {
            if ("add".equals(imsdkMsg.quickExprChange.action)) {
                boolean isMine = Me.get().isCurrentMe(imsdkMsg.quickExprChange.personId); // quickExpr添加表态人是否为当前人
                boolean isSentMsg = Me.get().isCurrentMe(imsdkMsg.fromUserId); // 表态的消息是否为当前人发送
                if (!isMine && isSentMsg) {
                    String msgTime = TimeUtils.formatTime(imsdkMsg.sendTime);
                    // This compares formatted strings, so it orders by time only as far as the
                    // TimeUtils format sorts chronologically. Only a reaction by someone else, on
                    // my own message older than the top loaded message, updates the jump-up hint.
                    if (msgTime.compareTo(chatWrapper.topMsgTime) < 0) {
                        Logger.info("chat-im", "ChatActivity onMessageChangeDirectPushEvent, updateJumpUpButton due to quick expr notify");
                        draftText = imsdkMsg.msgId;
                        jumpUpTime = msgTime;
                        updateHintBar();
                    }
                }
            }
        }

        RecMessageItem[] items = new RecMessageItem[1];
        // findMessage returns the position and puts the message in items[0]. A message that is not
        // loaded leaves items[0] null and the event stops here, even after the hint above was
        // updated.
        int position = chatWrapper.findMessage(imsdkMsg.msgId, items);
        RecMessageItem msg = items[0];
        if (msg == null) {
            return;
        }

        if ("quickExpr".equals(imsdkMsg.changeType) && imsdkMsg.quickExprChange != null) {
            if (msg.quickExprs == null) {
                msg.quickExprs = new ArrayList<>();
            }
            MsgQuickExpr quickExpr = new MsgQuickExpr(imsdkMsg.quickExprChange.expr, imsdkMsg.quickExprChange.personId);
            if ("add".equals(imsdkMsg.quickExprChange.action)) {
                // A repeated "add" is not inserted twice.
                if (!msg.quickExprs.contains(quickExpr)) {
                    msg.quickExprs.add(quickExpr);
                }
            } else if ("del".equals(imsdkMsg.quickExprChange.action)) {
                msg.quickExprs.remove(quickExpr);
            }
        } else if ("replyCount".equals(imsdkMsg.changeType)) {
            msg.replyCount = imsdkMsg.replyCount;
        } else if ("solitaire".equals(imsdkMsg.changeType)) {
            msg.solitaireJSON = imsdkMsg.solitaireJson;
        }
        // Runs for any change type of a loaded message, including types not handled above.
        chatWrapper.notifyItemChanged(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the keyboard as hidden when leaving with it open.
        if (isSoftKeyboardShowing()) {
            keyboardShown = false;
        }
        if (!isActive) {
            return;
        }
        // A recording still in progress is cancelled, not sent.
        if (isLoading2.get()) {
            stopVoiceRecord(false);// 录音未结束，取消录音
        }
        // Pairs with the registration in onResume, so bus events reach this page only while it is
        // resumed.
        BusHelper.unregister(this);
        if (chatWrapper.audioPlayer.isPlaying()) {
            chatWrapper.audioPlayer.pause();
        }
        sendTextMessage();
        saveGroupInputType();
        chatWrapper.onPagePause();
        viewModel.onPause();
    }

    /**
     * 可见范围人员状态通知卡片视图更新
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonStateCardChangeEvent(CardIdListEvent event) {
        if (event.getCardIds() != null && event.getCardIds().size() > 0 && chatWrapper != null) {
            List<Pair<String, Long>> list = event.getCardIds();
            Map<String, Long> eventCardMap = new HashMap<>(); // 有变更的监听卡片ID，和时间
            for (Pair<String, Long> pair : list) {
                // Pairs with an empty id or a null time are skipped. For duplicate ids the last
                // time wins.
                if (pair != null && !TextUtils.isEmpty(pair.first) && pair.second != null) {
                    eventCardMap.put(pair.first, pair.second);
                }
            }
            Set<String> keySet = eventCardMap.keySet();

            List<RecMessageItem> msgs = new ArrayList<>();// 消息列表
            msgs.addAll(chatWrapper.oldMessages);
            msgs.addAll(chatWrapper.newMessages);
            int msgSize = msgs.size();
            // i runs over oldMessages first and then newMessages, and is passed as the adapter
            // position on that ordering.
            for (int i = 0; i < msgSize; i++) {
                RecMessageItem msg = msgs.get(i);
                // Type 25 messages are handled as interactive cards.
                if (msg != null && msg.msgType == 25) {
                    InteractiveCardMsgEntity entity = (InteractiveCardMsgEntity) msg;
                    if (keySet.contains(entity.getCardId())) { // 该消息是属于人员状态卡片,并且有状态更新通知
                        Long time = eventCardMap.get(entity.getCardId());
                        // Refresh only when the event time is strictly later than the card's last
                        // JSON update. An equal time counts as already current.
                        boolean isNeedNotify = time != null && time > entity.getCardJsonUpdateTime();
                        if (isNeedNotify) {
                            entity.setNeedUpdate(1);
                            chatWrapper.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // Success needs exactly one result, and it must be granted. Anything else shows the
            // toast.
            boolean success = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!success) {
                ToastUtils.show(this, getString(R.string.toast_59));
            }
        }
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> deniedPermissions) {
                // For 1005 storage permission is requested next, and the camera opens only once
                // that is granted too. Denials in every case are silently ignored.
                if (requestCode == 1005) {
                    requestStoragePermission(new PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, List<String> deniedPermissions) {
                            // 启动相机
                            CameraPicker.open(ChatActivity.this, 13);
                        }

                        @Override
                        public void onDenied(int requestCode, List<String> deniedPermissions) {

                        }
                    });
                } else if (requestCode == 1006) {
                    checkLocationPermissionAndOpen();
                } else if (requestCode == 2003) {
                    stopVoiceRecord(true);
                }
            }

            @Override
            public void onDenied(int requestCode, List<String> deniedPermissions) {

            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The watcher is detached while the framework restores the EditText text, so the restored
        // text does not reach it. It is reattached afterwards.
        inputEditText.removeTextChangedListener(inputWatcher);
        super.onRestoreInstanceState(savedInstanceState);
        inputEditText.addTextChangedListener(inputWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusHelper.register(this);
        EContactApplication.onPageResumed();
        if (viewModel != null) {
            viewModel.onResume();
        }
        ChatGroupTracker.setCurrentGroup(groupId);
        UserPrefs.setCurrentGroupId(groupId);
        // A group change saved while the page was not resumed is applied once here and then
        // cleared.
        if (pendingGroupChangeEvent != null) {
            dataHolder2.onGroupChangeEvent(pendingGroupChangeEvent);
            pendingGroupChangeEvent = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate. Note that chatId is stored under
        // "unreadMsgId" and anchorMsgId under "groupLastReadMsgId".
        outState.putString("unreadMsgId", chatId);
        outState.putString("groupLastReadMsgId", anchorMsgId);
        outState.putInt("groupUnreadCount", unreadCount);
        // With no unread @-mentions an explicit null is stored, so a restore yields a null list,
        // not a stale one.
        if (countUnreadAtMe() > 0) {
            outState.putParcelableArrayList("atMeMsgs", (ArrayList<? extends Parcelable>) atMeMessages);
        } else {
            outState.putParcelableArrayList("atMeMsgs", null);
        }

        outState.putStringArrayList("belowAreNewMsgsDividerBackingIds", belowAreNewMsgsDividerIds);

        // Absent keys read back as null in onCreate, so a null draft or mark list simply stays
        // null.
        if (draftMessage != null) {
            outState.putSerializable("replySendMessage", draftMessage);
        }
        if (markBlocks != null) {
            outState.putParcelableArrayList("markBlocks", (ArrayList<? extends Parcelable>) markBlocks);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the current group id set in onResume, so a stopped chat is no longer treated as
        // current.
        UserPrefs.setCurrentGroupId("");
    }

    /*
     * 监听收到一个服务器无法识别的消息包：种类或版本不对
     */
    @Subscribe
    public void onUnKnownEvent(ReloadChatEvent event) {
        // Cancel only closes the dialog. Confirm runs an upgrade check.
        DialogUtils.showConfirm(this, "", this.getString(R.string.tip_low_version), ResourceUtils.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, ResourceUtils.getString(R.string.sure),
                new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        new UpgradeChecker(ChatActivity.this).check(false);
                    }
                });
    }

    @Subscribe
    @Deprecated
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (chatWrapper != null) {
            chatWrapper.refreshWorkStatus();
        }
    }

    @Override
    public void onSendMessage(SendMessageItem item) {
        sendMessage(item);
    }

    public boolean handleBackPress() {
        // Returns true only when it consumed the back press by closing the popup. Otherwise it
        // hides the keyboard, collapses the panel and returns false so normal back handling
        // continues.
        if (extraPopupWindow != null && extraPopupWindow.isShowing()) {
            extraPopupWindow.dismiss();
            return true;
        }
        ActivityUtils2.hideSoftInput(this);
        inputPanel.collapse();
        return false;
    }

    public void sendMessage(SendMessageItem item) {
        sendMessageItem(item, false);
    }

    @Override
    public void onGroupAppsLoaded(List<AppMessageItem> list) {
        // The list is always stored, but the menu is rebuilt only while hasNewData is false.
        appList = list;
        if (!hasNewData) {
            buildFunctionMenu();
        }
    }

    // 撤回消息
    public void recallMessage(final RecMessageItem message) {
        if (message == null) {
            return;
        }
        // Status 5 messages are removed locally without a server request. Others are removed only
        // after the server accepts the recall, and an error is shown as a toast.
        if (message.status == 5) {
            deleteMessage(message);
        } else {
            DeleteMsgRequest request = new DeleteMsgRequest();
            request.setGroupId(groupId);
            request.setMsgId(message.msgId);
            request.setPublicId(publicId);

            NetClient2.send(request, new DeleteMsgResponse(), new NetworkCallback<BaseResponse2>() {
                @Override
                public void onResult(BaseResponse2 response) {
                    if (response.isOk()) {
                        deleteMessage(message);
                    } else {
                        ToastUtils.show(MelvenixApplication.getAppContext(), response.getError());
                    }
                }
            });
        }
    }
}
