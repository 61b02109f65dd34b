package com.galvonex.im.chat.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import common.ActivityUtils;
import common.ActivityUtils2;
import common.AppLaunchUtils;
import common.DensityUtils;
import common.DpUtils;
import common.MessageFileUtils;
import common.ResourceUtils;
import common.ToastUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.activity.GifPreviewActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.squareup.otto.Subscribe;
import com.ten.cyzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.utils.MentionHelper;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import account.AvatarUtils;
import appmsg.AppMessageItem;
import app.ui.widget.ChatBannerController;
import app.contacts.callback.ChatEventListener;
import chatlist.ChatWrapper;
import chatview.ChatViewFactory;
import app.util.ImSdkUtils;
import events.MsgFailedEvent;

import calmevex.CardActionListener;
import calmevex.CardViewInfo;
import calmevex.ChatViewCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import listener.BannerClickListener;
import mention.AtMessageLoader;
import message.MessageChecker;
import miniapp.MiniAppRouter;
import org.apache.commons.collections.map.LRUMap;
import org.json.JSONException;
import org.json.JSONObject;

import page.PageLifecycleListener;
import app.prefs.AppPrefs;
import app.prefs.TeamConfig;
import tracker.ChatGroupTracker;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity
        implements PageLifecycleListener, ChatEventListener,
        ImEventHub.ImEventListener, ImChatCallback,
        ImMessageListener, ChatViewCallback,
        CardActionListener {

    private FrameLayout forwardMsgLayout;
    private FrameLayout deleteContainer;
    private LinearLayout bottomLayout;
    private LinearLayout bottomBar;
    private RelativeLayout atLayout;
    private ViewGroup messageContainer;
    private FrameLayout collectionContainer;
    private TextView newMsgButton;
    private FrameLayout emotionFrame;
    private ImageButton detailsButton;
    String groupId;
    Group group;
    String toUserId;
    PersonDetail personDetail;
    String publicId;
    private String groupName;
    public String chatId;
    private String draftText;
    private int pageIndex;
    ChatViewModel viewModel;
    public ChatWrapper chatWrapper;
    private AtMessageLoader atMessageLoader;
    private boolean isActive = false;
    private boolean isDirty = false;
    private boolean hasHint;
    public int unreadCount = 0;
    public List<RecMessageItem> loadedMessages;

    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;

    private TextView countView;
    private ObjectAnimator hintAnimator;
    private ChatBannerBean banner;
    private ChatBannerController presenter;
    private ViewGroup contentContainer;
    private boolean pendingFlag;
    private List<AppMessageItem> appList = new ArrayList<>();
    /**
     * Holds at most 20 card infos; once a 21st is put, the least recently used entry is evicted
     * and getCachedItem returns null for it.
     */
    private Map<String, CardViewInfo> audioCache = new LRUMap(20);

    private AudioManager audioManager = null;

    private boolean isScrolling = false;
    private AnnouncementPopupWindow announcementPopup;

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.getChatTitle().setVisibility(View.VISIBLE);
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc6));
        bindGroupInfo(group, personDetail, personClickListener);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the share handling takes the click, the screen stays open.
                if (handleCloudhubShare()) {
                    return;
                }
                finish();
            }
        });
        findViewById(R.id.v_fake_titlebar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the top-left button, this goes through onBackPressed instead of calling
                // finish directly.
                onBackPressed();
            }
        });
    }

    public void toggleMultiSelect(RecMessageItem message, boolean isClickDelete) {
        if (chatWrapper == null) {
            return;
        }
        // Each call flips the mode, so two calls in a row restore normal mode; callers must not
        // call this again for a change the mode already reflects.
        isDirty = !isDirty;
        if (isDirty) {
            chatWrapper.setMultiSelectMode(true, message);
            enterMultiSelectMode();
        } else {
            chatWrapper.setMultiSelectMode(false, message);
            // Scroll state is kept when the mode ends through a delete.
            if (!isClickDelete) {
                isScrolling = false;
            }
            showNormalBottomBar();
        }
    }

    /**
     * isChecked shows only the forward panel; otherwise the emotion, delete and collection panels
     * show and forward is hidden.
     */
    public void updateBottomViews(RecMessageItem message, boolean isChecked) {
        if (isChecked) {
            emotionFrame.setVisibility(View.GONE);
            deleteContainer.setVisibility(View.GONE);
            collectionContainer.setVisibility(View.GONE);
            forwardMsgLayout.setVisibility(View.VISIBLE);
        } else {
            emotionFrame.setVisibility(View.VISIBLE);
            deleteContainer.setVisibility(View.VISIBLE);
            collectionContainer.setVisibility(View.VISIBLE);
            forwardMsgLayout.setVisibility(View.GONE);
        }
        // This always toggles the mode, whatever isChecked is, so the bottom panel and the
        // multi-select state change together.
        toggleMultiSelect(message, false);
    }

    public void showNormalBottomBar() {
        // In a blocked chat the bottom input area and its shadow are hidden.
        if (isChatBlocked(group)) {
            findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
            findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.GONE);
        }
        bottomBar.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        atLayout.setVisibility(View.GONE);
        findViewById(R.id.multi_sel_cancel_container).setVisibility(View.GONE);
    }

    @Override
    public void onTimezoneChange() {
        super.onTimezoneChange();
        refreshChatList();
    }

    public boolean canRelayOrShare(RecMessageItem messageItem) {
        return MessageChecker.ifCanRelayOrShare(personDetail, messageItem);
    }

    public void updateUnreadBadge(int count, boolean showBackToBottomHint) {
        // A positive count takes precedence over the back-to-bottom hint. The hint clears the text
        // and shows only the arrow background.
        if (count > 0) {
            newMsgButton.setVisibility(View.VISIBLE);
            newMsgButton.setBackgroundResource(R.drawable.selector_bottom_new_msg);
            newMsgButton.setText(String.valueOf(count));
        } else if (showBackToBottomHint) {
            newMsgButton.setVisibility(View.VISIBLE);
            newMsgButton.setBackgroundResource(R.drawable.selector_back_to_bottom);
            newMsgButton.setText("");
        } else {
            newMsgButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getSourceType() {
        return pageIndex;
    }

    public void updateAnnouncementIcon() {
        // Skipped while finishing, because the title bar may already be torn down.
        if (isFinishing()) {
            return;
        }
        if (TeamConfig.isGroupSearch()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
        } else {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
        }
    }

    public void updateHintBar() {
        // Priority order: unread @-mentions, then the quick reply hint, then the unread-count
        // hint. When none applies, the bar slides out.
        int countAt = countUnreadAtMe();
        if (countAt > 0) {
            hasHint = true;
            // Only animate in when the bar is hidden or showing a non-@ hint; an @ hint already on
            // screen just gets its count updated.
            if (countView.getVisibility() != View.VISIBLE || !countView.getText().toString().contains("@")) {
                showNewMessageHint();
            }
            countView.setText(getString(R.string.x_at_msgs, countAt));
            countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (atMeMessages == null) {
                        return;
                    }
                    // lastTime is the bound for the search below, so without it nothing can be
                    // picked.
                    if (chatWrapper == null || TextUtils.isEmpty(chatWrapper.lastTime)) {
                        return;
                    }
                    // Taps are ignored while the list is still scrolling.
                    if (chatWrapper.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    // the first @-message older than the oldest loaded one
                    final GetAtMeMsgOfGroupRequest.AtMeMessage result = DpUtils.find(atMeMessages, new DpUtils.Predicate<GetAtMeMsgOfGroupRequest.AtMeMessage>() {
                        @Override
                        public boolean matches(GetAtMeMsgOfGroupRequest.AtMeMessage atMeMessage) {
                            // sendTime and lastTime are compared as strings, so this only orders
                            // by time while both use the same fixed-width format.
                            return atMeMessage != null && !TextUtils.isEmpty(atMeMessage.sendTime) && atMeMessage.sendTime.compareTo(chatWrapper.lastTime) < 0;
                        }
                    });
                    if (result != null) {
                        sendTextMessage(result.msgId);
                    }
                }
            });
        } else if (isInRange()) {
            if (countView.getVisibility() != View.VISIBLE) {
                showNewMessageHint();
            }
            countView.setText(R.string.has_quick_expr_reply);
            countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendTextMessage(draftText);
                }
            });
        } else if (shouldLoadHistory()) {
            if (countView.getVisibility() != View.VISIBLE) {
                showNewMessageHint();
            }
            countView.setText(getString(R.string.chat_tips_new_unread, unreadCount));
            countView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(chatId)) {
                        return;
                    }
                    if (unreadCount <= 0) {
                        return;
                    }
                    if (chatWrapper == null) {
                        return;
                    }
                    if (chatWrapper.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    // Messages that are already loaded are shown directly, after playback is
                    // stopped.
                    if (loadedMessages != null && loadedMessages.size() > 0) {
                        stopPlayback();
                        chatWrapper.setMessages(loadedMessages);
                    } else {
                        sendTextMessage(chatId);
                    }
                }
            });
        } else if (countView.getVisibility() != View.GONE) {
            // The slide-out animator is built once and reused: 100 dp to the right over 100 ms.
            if (hintAnimator == null) {
                hintAnimator = ObjectAnimator.ofFloat(countView, "translationX", 0, DensityUtils.dpToPx(this, 100));
                hintAnimator.setDuration(100);
                hintAnimator.setInterpolator(new AccelerateInterpolator());
                hintAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        countView.setVisibility(View.GONE);
                        // Resetting the offset lets the next showNewMessageHint start from the
                        // resting position.
                        countView.setTranslationX(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            // A hide request during a running slide does not restart the animation.
            if (!hintAnimator.isRunning())
                hintAnimator.start();
        }
    }

    @Override
    public void showMessageBar(RecMessageItem currentMessage) {
        updateBottomViews(currentMessage, false);
    }

    public void withdrawMessage(RecMessageItem currentMessage, final boolean isFixVoice) {
        if (currentMessage == null) {
            return;
        }

        // The withdraw time limit is checked against server time, not the device clock.
        if (!MessageChecker.ifMsgCanWithdraw(currentMessage, AvatarUtils.getServerTime())) {
            String modifyTime = formatWithdrawTime();
            DialogUtils.showMessageDialog(ChatActivity.this, null,
                    getResources().getString(R.string.msg_withdraw_timeout, modifyTime),
                    ResourceUtils.getStringRes(R.string.sure), null);
            return;
        }
        // This tip is shown at most once per the "chat_withdraw_tips" flag and never for voice-fix
        // withdraws. The dialog does not block, so the withdraw is still sent.
        if (!isFixVoice && AppPrefs.shouldShowTip("chat_withdraw_tips")) {
            AppPrefs.markTipShown("chat_withdraw_tips");
            String modifyTime = formatWithdrawTime();
            DialogUtils.showMessageDialog(ChatActivity.this, null,
                    getResources().getString(R.string.msg_withdraw_tips, modifyTime),
                    ResourceUtils.getStringRes(R.string.sure), null);
        }

        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        // The withdraw goes out as an ordinary message of type 9, and its param names the target
        // message.
        item.msgType = 9;
        item.content = getString(isFixVoice ? R.string.fix_voice_content : R.string.ext_496);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "withdrawMsg");
            json.put("withdrawMsgId", currentMessage.msgId);
            if (isFixVoice) {
                json.put("withdrawMsgBy", "voice_fix");
            }
            item.param = json.toString();
        } catch (JSONException e) {
        }

        sendMessage(item);
    }

    @Override
    public void updateManagerBadge(boolean showBadge) {
        BadgeView badgeView;
        // The badge is created once and stored in the button's tag, so later calls reuse it.
        Object tag = detailsButton.getTag();
        if (tag == null) {
            badgeView = new BadgeView(this, detailsButton);
            badgeView.setBadgePosition(2);
            detailsButton.setTag(badgeView);
        } else {
            badgeView = (BadgeView) tag;
        }
        // Either the first-time manager tip for a group managed by this user or a pending app
        // message shows the dot; otherwise it is hidden.
        if (showBadge
                && AppPrefs.shouldShowTip("first_manager_group_app")
                && group != null && group.isGroupManagerIsMe()) {
            badgeView.showDot(9, 2, 2);
            return;
        }
        if (showBadge && viewModel != null && viewModel.hasAppMessage(appList)) {
            badgeView.showDot(9, 2, 2);
            return;
        }
        badgeView.hide();
    }

    @Override
    public void showEmotionEditDialog() {
        DialogUtils.showConfirmDialog(this, getString(R.string.ext_492), "",
                ResourceUtils.getStringRes(R.string.cancel), null, getString(R.string.ext_493),
                new MyDialogBase.DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.open(ChatActivity.this, EmotionEditActivity.class);
                    }
                });
    }

    public void resendMessage(RecMessageItem message) {
        final SendMessageItem item = SendMessageItem.changeFromRecMessageItem(message);
        if (item == null) {
            return;
        }
        String fileSendPath = "";
        boolean isSendOriginImg = false;
        boolean isMsgFile = false;
        // Type 4 always counts as a file. Type 8 counts only when param has "ftype" equal to 1; a
        // missing key or bad JSON gives -1, so it is not a file.
        if (message.msgType == 4) {
            isMsgFile = true;
        } else if (message.msgType == 8 && !TextUtils.isEmpty(item.param)) {
            int sendFileType = -1;
            try {
                JSONObject json = new JSONObject(item.param);
                sendFileType = json.optInt("ftype", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isMsgFile = sendFileType == 1;
        }
        // a file whose local copy is gone is sent again from its original path
        if (isMsgFile && (TextUtils.isEmpty(item.localPath) || !new File(item.localPath).exists())) {
            try {
                if (!TextUtils.isEmpty(item.param)) {
                    JSONObject json = new JSONObject(item.param);
                    fileSendPath = json.optString("oriPath");
                    // optString runs before getBoolean, so when "sendOriginImg" is missing the
                    // exception still leaves the path from "oriPath" set, and the file is re-sent
                    // with isSendOriginImg false.
                    isSendOriginImg = json.getBoolean("sendOriginImg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With an original path, the file is re-sent asynchronously under the same msgId.
        // Otherwise the stored item is re-sent to the current chat.
        if (!TextUtils.isEmpty(fileSendPath)) {
            sendLocalFileAsync(fileSendPath, isSendOriginImg, item.msgId);
            return;
        }
        // The item is re-addressed to this screen's group or user.
        item.groupId = this.groupId;
        item.toUserId = this.toUserId;
        sendMessageItem(item, true);

    }

    public void showImagePreview(final RecMessageItem message, final String targetFilePath) {
        if (message == null) {
            return;
        }
        // Original emojis open in the GIF viewer instead of the image gallery.
        if (message instanceof FileMsgEntity && message.isOriginalEmoji()) {
            GifPreviewActivity.start(this, MessageFileUtils.getFilePath(message));
            return;
        }
        // Cache queries run on the database executor; the viewer is started back on the UI thread.
        ImSdkUtils.getDbExecutor().submit(new Runnable() {
            @Override
            public void run() {
                List<RecMessageItem> imageMessages = new ArrayList<>();
                List<RecMessageItem> beforeMsgs = null;
                List<RecMessageItem> afterMsgs = null;
                if (!TextUtils.isEmpty(message.groupId) && !TextUtils.isEmpty(message.sendTime)) {
                    // The gallery is capped at 24 earlier images, the clicked one and 25 later
                    // ones, so 50 at most.
                    beforeMsgs = MsgCacheItem.queryImageMsgsBeforeTime(message.groupId, message.sendTime, 24);
                    afterMsgs = MsgCacheItem.queryImageMsgsAfterTime(message.groupId, message.sendTime, 25);
                }
                if (beforeMsgs != null) {
                    // The earlier batch is reversed before it is placed ahead of the clicked
                    // message.
                    Collections.reverse(beforeMsgs);
                    imageMessages.addAll(beforeMsgs);
                }
                imageMessages.add(message);
                if (afterMsgs != null) {
                    imageMessages.addAll(afterMsgs);
                }

                final ArrayList param1 = new ArrayList();
                final int currentImagePosition = collectImages(message.msgId, targetFilePath, imageMessages, param1);
                // -1 means the target image was not found among the collected images, so no viewer
                // opens.
                if (currentImagePosition != -1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MultiImagesFrameActivity.start(ChatActivity.this, publicId, param1, currentImagePosition, false, groupId);
                        }
                    });
                }
            }
        });
    }

    public void showFullScreenText(String originalContent) {
        if (TextUtils.isEmpty(originalContent)) {
            return;
        }
        // Listeners are attached only the first time; later calls reuse the same container.
        if (contentContainer == null) {
            contentContainer = (ViewGroup) findViewById(R.id.full_screen_layout);
            final TextView contentView = (TextView) contentContainer.findViewById(R.id.full_screen_content);
            contentContainer.setOnClickListener(view -> hidePanelOrFocus(contentView, view));
            final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
                // The selection state is captured on touch-down, because the tap itself can clear
                // it before onSingleTapUp runs.
                private boolean hadSelection;

                @Override
                public boolean onDown(MotionEvent e) {
                    hadSelection = contentView.hasSelection();
                    return false;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    // a tap that only ends a text selection keeps the text open
                    if (!hadSelection) {
                        contentContainer.setVisibility(View.GONE);
                    }
                    return false;
                }

            });
            contentView.setOnTouchListener((v, event) -> dispatchGestureTouch(gestureDetector, v, event));
        }
        final TextView fullScreenTextView = (TextView) contentContainer.findViewById(R.id.full_screen_content);
        ((ScrollView) contentContainer.findViewById(R.id.full_screen_scroll_view)).scrollTo(0, 0);
        contentContainer.setVisibility(View.VISIBLE);
        // Safe-mode, custom-watermark and public-account groups use the fc6 background with a dark
        // status bar. So do one-to-one chats, where there is no group and toUserId is set.
        if (group != null && (group.isSafeMode() || TeamConfig.getCustomWatermark() || group.isPublicAccount())
                || (group == null && !TextUtils.isEmpty(toUserId))) {
            contentContainer.setBackgroundColor(getResources().getColor(R.color.fc6));
            StatusBarHelper.applyDarkStatusBar(this, contentContainer);
        } else {
            contentContainer.setBackgroundColor(getResources().getColor(R.color.bg1));
            StatusBarHelper.applyStatusBar(this, contentContainer, "", "", ContextCompat.getColor(this, R.color.transparent),
                    ContextCompat.getColor(this, R.color.transparent));
        }
        fullScreenTextView.setText(MentionHelper.formatText(MelvenixApplication.getAppContext(), originalContent,
                (int) fullScreenTextView.getTextSize(), 0));
    }

    @Override
    public void openLightApp(final XtMenu menu, String param) {
        // param is set as an encoded query, so it must already be URL-encoded.
        String uri = new Uri.Builder().scheme("miniapp").authority(menu.getAppid())
                .encodedQuery(param).toString();
        // The mini-app route is tried first; the light app opens only when it declines.
        if (MiniAppRouter.gotoMiniAppFromLightApp(this, menu.getAppid(), uri)) {
            return;
        }
        LightAppUIHelper.goToApp(this, menu.getAppid(), menu.getName(), param);
    }

    @Override
    public void putCachedItem(String recMessageId, CardViewInfo chatCardItem) {
        audioCache.put(recMessageId, chatCardItem);
    }

    @Override
    public void showToast(String tips) {
        ToastUtils.show(this, tips);
    }

    @Override
    public CardViewInfo getCachedItem(String key) {
        return audioCache.get(key);
    }

    @Override
    public Resources getAppResources() {
        return getResources();
    }

    @Subscribe
    public void fetchMsgFailed(MsgFailedEvent event) {
        ToastUtils.show(this, getString(R.string.toast_58));
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showBanner(final ChatBannerBean bannerItem) {
        if (group != null && group.isChatNormal()) {
            banner = bannerItem;
            // The delayed task reads the banner field when it runs, so a later call that clears
            // banner removes the banner instead. Binding still uses the bannerItem captured by
            // this call.
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (banner == null) {
                        if (presenter != null) {
                            presenter.removeBanner();
                        }
                        return;
                    }
                    if (presenter == null) {
                        presenter = new ChatBannerController(ChatActivity.this, (RecyclerView) findViewById(R.id.recyclerView),
                                ChatViewFactory.create(ChatActivity.this));
                    }
                    presenter.bind(bannerItem, new BannerClickListener() {
                        @Override
                        public void onBannerClick(ChatBannerBean bannerItem, boolean isExpand, View view) {
                            if (isExpand) {
                                presenter.expand();
                            } else {
                                AppLaunchUtils.openWebpage(ChatActivity.this, bannerItem.getWebpageUrl(), bannerItem.getLightAppId(),
                                        "", bannerItem.getTitle(), null);
                            }
                        }
                    });
                    // Keeps the banner collapsed while the announcement popup is open.
                    if (announcementPopup != null && announcementPopup.isShowing()) {
                        presenter.collapse();
                    }
                }
            }, 300);
        }
    }

    @Override
    public void finish() {
        // Leaving is tracked on every path, including the early plain finish.
        ChatGroupTracker.onLeave("");
        if (!isActive) {
            super.finish();
            return;
        }
        // When active, the caller gets this group's id and name, an unread count of 0, and the id
        // and send time of the last message if there is one. This path reads chatWrapper without a
        // null check.
        Intent intent = new Intent();
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("unreadCount", 0);
        RecMessageItem item = chatWrapper.getLastMessage();
        if (item != null) {
            intent.putExtra("lastMessageId", item.msgId);
            intent.putExtra("lastMessageSendTime", item.sendTime);
        }
        setResult(RESULT_OK, intent);

        // Notified before super.finish().
        ActivityUtils2.notifyFinish(this);

        super.finish();

    }
}
