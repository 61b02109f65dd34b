package com.galvonex.im.chat.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.view.GestureDetectorCompat;

import common.ActivityUtils;
import common.AppLaunchUtils;
import common.DpUtils;
import common.EventBusUtils;
import common.ResourceUtils;
import common.StatUtils;
import common.StringUtils;
import common.ToastUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.ChatTopCacheItem;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ten.cyzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.ui.activity.announcement.AnnouncementPopupParams;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.ui.view.AnnouncementDialog;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import async.AsyncExecutor;
import app.contacts.callback.ChatEventListener;
import controller.InputController;
import event.ExtendUpdateEvent;
import calmevex.CardActionListener;
import calmevex.ChatViewCallback;
import hz.m_2;
import hz.n_2;
import launcher.GroupChatLauncher;
import lifecycle.PageLifecycleListener;
import logging.Logger;
import panel.InputPanel;
import parser.UrlParser;
import app.prefs.TeamConfig;
import settings.AvatarUtils;
import app.ui.widget.ChatBannerController;
import wrapper.ChatWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.truba.touchgallery.bean.ImageInfo;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements
        PageLifecycleListener, ChatEventListener, ImEventHub.ImEventListener,
        ImMessageListener, ImChatCallback, ChatViewCallback,
        CardActionListener {

    public ChatWrapper chatWrapper;
    public int unreadCount = 0;
    public boolean initFetchDone = false;

    private ViewGroup contentContainer;

    public List<RecMessageItem> loadedMessages;
    public EditText inputEditText;

    Group group;
    String groupId;
    String publicId;
    private String draftText;
    private String jumpUpTime;
    private String anchorMsgId;

    TextView noticeView;
    private ViewGroup headerContainer;
    private SendMessageItem pendingSend;

    private String chatSubtitle;
    public String chatId;
    PersonDetail personDetail;
    ChatViewModel viewModel;

    private Runnable delayedTask;
    private boolean hasHint;
    private InputController inputController;
    private InputPanel inputPanel;
    private boolean hasAnnouncement;
    private boolean important = false;

    private boolean isFirstLoad = true;

    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;


    private ChatBannerBean banner;
    private ChatBannerBean announcement;

    private ChatBannerController presenter;

    private AnnouncementDialog announcementDialog;

    private AnnouncementPopupWindow announcementPopup;

    private View.OnClickListener personClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String toId = null;
            // In a type 1 group, a profile opens only when there is exactly one participant.
            // Otherwise the profile comes from personDetail. Tapping on oneself does nothing.
            if (group != null && group.groupType == 1) {
                // 仅当参与人只有一人时才可打开其资料
                if (group.paticipantIds != null && group.paticipantIds.size() == 1) {
                    toId = group.paticipantIds.get(0);
                }
            } else {
                if (personDetail != null) {
                    toId = personDetail.id;
                }
            }

            if (TextUtils.isEmpty(toId)) return;

            if (Me.get().isCurrentMe(toId)) return;
            ActivityUtils.openPersonDetail(ChatActivity.this, toId);
        }
    };
    private AtomicBoolean isRecording = new AtomicBoolean(false);

    @SuppressLint("CheckResult")
    private void refreshBanners() {
        if (group == null) {
            return;
        }

        hasAnnouncement = group.isHasAnnouncement();
        EventBusUtils.post(new ExtendUpdateEvent(group.extendUpdateTime));

        hz.l_2.g(new n_2<ChatBannerBean>() {
                    @Override
                    public void a(m_2<ChatBannerBean> emitter) throws Exception {
                        // The cached banner and announcement fields are refreshed only for enabled
                        // groups of type 2. For any other group they keep their previous values.
                        if (group == null || !group.isEnable() || group.groupType != 2) {
                            return;
                        }

                        ChatActivity.this.banner = ChatTopCacheItem.getChatBanners(group.groupId);
                        ChatActivity.this.announcement = ChatTopCacheItem.getAnnouncement(group.groupId);

                        if (banner != null) {
                            emitter.onNext(banner);
                        }
                        emitter.onComplete();
                    }
                })
                .N(vz.a_2.d())
                .E(kz.a_2.c())
                .J(new mz.d_2<ChatBannerBean>() {
                    @Override
                    public void accept(ChatBannerBean chatBannerBean) throws Exception {
                        // This reads the field rather than the emitted value, so it shows whatever
                        // banner was cached last.
                        if (ChatActivity.this.banner != null) {
                            showBanner(ChatActivity.this.banner);
                        }
                    }
                });
    }

    private void onResetClick(View v) {
        showMessageBar(null);
    }

    private void showMoreMenu() {
        // LinkedHashMap keeps insertion order, which fixes the order of the menu items.
        LinkedHashMap<Integer, Pair<Integer, String>> menus = new LinkedHashMap<>();
        menus.put(R.string.multexpression_item_image_traceless, new Pair<>(R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image_traceless)));
        menus.put(R.string.multexpression_item_camera_traceless, new Pair<>(R.drawable.inbox_btn_traceless_normal, getString(R.string.multexpression_item_camera_traceless)));
        menus.put(R.string.multexpression_item_traceless_exit, new Pair<>(R.drawable.inbox_btn_traceless_out_normal, getString(R.string.multexpression_item_traceless_exit)));
        inputPanel = new InputPanel(this, inputEditText, menus,
                null, true);
        inputPanel.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatUtils.track(67);
            }
        });
        inputPanel.setOnItemSelect(new InputPanel.OnSelectListener() {
            @Override
            public void onSelect(String itemId, String itemTitle, String cardImgUrl) {
                sendEmojiFile(itemId, itemTitle, cardImgUrl);
            }
        });
        inputPanel.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked view's tag is itself a view whose tag holds the string resource id
                // used as the menu key, so the cases below match the keys put into the map in
                // showMoreMenu.
                int resId = (Integer) ((View) view.getTag()).getTag();
                switch (resId) {
                    case R.string.multexpression_item_camera_traceless:
                        if (DpUtils.isCameraAvailable()) {
                            inputPanel.hidePanel();
                            launchCamera();
                        } else {
                            ToastUtils.show(ChatActivity.this,
                                    ResourceUtils.getString(R.string.toast_57), 1);
                        }
                        break;
                    case R.string.multexpression_item_traceless_exit:
                        exitTracelessMode();
                        refreshInputMode();
                        break;
                    case R.string.multexpression_item_image_traceless:
                        inputPanel.hidePanel();
                        pickImage();
                        break;
                }

            }
        });
        inputPanel.setPanelListener(panelListener);
    }

    private void hidePanelOrFocus(TextView hideSoftShowPanel, View editText) {
        if (hideSoftShowPanel.hasSelection()) {
            // 有文字被选中，将焦点交给系统默认处理，以执行复制粘贴等操作；
            hideSoftShowPanel.clearFocus();
        } else {
            // 没有文字被选中，关闭弹出面板。
            contentContainer.setVisibility(View.GONE);
        }
    }

    private void updatePhoneButton(@Nullable Group g) {
        if (personDetail != null) {
            if (canSendInGroup(g) && !TextUtils.isEmpty(personDetail.defaultPhone)) {
                titleBar.setRightBtnIconTwo(R.drawable.selector_message_btn_phone);
                titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
                titleBar.setTopRightTwoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPersonCard();
                    }
                });
            } else {
                // INVISIBLE keeps the button's space in the title bar, so the layout does not
                // shift.
                titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the view still handles its own touches after
     * the detector sees them.
     */
    private static boolean dispatchGestureTouch(GestureDetectorCompat detector, View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    private Boolean keyboardShown = null;

    /**
     * 加载更多消息
     */
    private void loadMoreMessages() {
        if (chatWrapper == null) return;
        // The page size is capped at 20. When unreadCount is 0, zero messages are requested.
        int loadCount = Math.min(unreadCount, 20);
        chatWrapper.loadMessages(anchorMsgId, loadCount, 1);
    }

    private int countUnreadAtMe() {
        if (!initFetchDone)
            return 0;
        if (chatWrapper == null || TextUtils.isEmpty(chatWrapper.atMeMarker))
            return 0;
        if (atMeMessages == null || atMeMessages.size() <= 0)
            return 0;
        // The marker and send times are compared as strings, so the order is lexicographic. An
        // item whose comparison throws, such as one with a null sendTime, counts as not matching.
        int index = DpUtils.findIndex(atMeMessages, new DpUtils.Predicate<GetAtMeMsgOfGroupRequest.AtMeMessage>() {
            @Override
            public boolean test(GetAtMeMsgOfGroupRequest.AtMeMessage atMeMessage) {
                try {
                    return atMeMessage.sendTime.compareTo(chatWrapper.atMeMarker) < 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // Everything from the first matching index to the end is counted. With 5 items and a match
        // at index 2, the result is 3. No match gives 0.
        if (index != -1)
            return atMeMessages.size() - index;
        return 0;
    }

    final void loadGroupInfo() {
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupInfoResponse response = new GroupInfoResponse();
        NetClient.send(request, response);
        // The fetched group replaces the current one and is written to local storage both by
        // update and as a one-element batch save.
        group = response.getGroup();
        group.paticipantIds = response.getGroup().paticipantIds;
        XTMessageDataHelper helper = new XTMessageDataHelper(this);
        helper.updateGroup(group);
        List<Group> groups = new ArrayList<>();
        groups.add(group);
        helper.saveGroups(groups, true);
    }

    private boolean isInRange() {
        if (!initFetchDone) return false;
        if (TextUtils.isEmpty(draftText) || TextUtils.isEmpty(jumpUpTime)) return false;

        if (chatWrapper == null) return false;

        if (TextUtils.isEmpty(chatWrapper.historyMarker)) return false;

        // This is a lexicographic string comparison, like the at-me check above. It is true only
        // when the jump time sorts before the history marker.
        return jumpUpTime.compareTo(chatWrapper.historyMarker) < 0;
    }

    /**
     * Returns the position in paths of the image belonging to downloadMsgId, or -1 if none was
     * added. If several entries match, the last one wins. Items are appended to paths in message
     * order.
     */
    private int collectImages(String downloadMsgId, String downloadIdOnServer, List<RecMessageItem> items, List<ImageInfo> paths) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            RecMessageItem item = items.get(i);

            if (item.msgType == 4
                    || item.msgType == 10
                    || item.msgType == 8
                    || item.msgType == 15) {
                FileMsgEntity fme = new FileMsgEntity(item);
                ImageInfo info = new ImageInfo();
                info.idOnServer = fme.msgId;

                if (fme.paramJson != null) {
                    fme.parseParam();
                    try {
                        // If the size does not parse as a number, mSize keeps its default value.
                        info.mSize = Long.valueOf(fme.size);
                    } catch (NumberFormatException e) {
                    }
                    if (fme.msgType == 8
                            || fme.msgType == 15) {
                        // 发送端保存的原始图不参与预览
                        if (!ImageUitls.isImageExt(fme.ext) || fme.isOriginalEmoji()) continue;
                        // For file-type images, the preview is keyed by the file id instead of the
                        // message id.
                        info.idOnServer = fme.fileId;
                    }
                }

                info.setMsgId(fme.msgId);
                info.setGroupId(groupId);
                info.isGifType = fme.isGif;
                if (TextUtils.equals(fme.ext, "gif")) info.isGifType = 1;
                info.fromServer = fme.msgType == 4 ? 0 : 1;
                info.isSecFile = fme.msgType == 15;

                // For items with status 3 or 5, an entry is added only when they have a local
                // path. Otherwise the item is skipped entirely.
                if (item.status == 3 || item.status == 5) {
                    if (TextUtils.isEmpty(item.localPath)) continue;
                    info.localPath = item.localPath;
                }

                // An existing local file takes precedence for any item. A denied file check leaves
                // localPath as it was.
                try {
                    if (!TextUtils.isEmpty(item.localPath) && new File(item.localPath).isFile()) {
                        info.localPath = item.localPath;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                paths.add(info);

                if (TextUtils.equals(downloadMsgId, fme.msgId)) {
                    index = paths.size() - 1;
                }
            } else if (item.msgType == 23) {
                TextMsgEntity tme = new TextMsgEntity(item);
                if (tme.markBlocks != null) {
                    for (MarkBlock block : tme.markBlocks) {
                        if (block == null || !"image".equals(block.getType())) continue;
                        String id = block.getData();
                        ImageInfo info = new ImageInfo();
                        info.idOnServer = id;
                        info.fileId = id;
                        info.ext = "jpg";
                        info.setGroupId(groupId);
                        info.setMsgId(tme.msgId);
                        info.fromServer = 1;
                        paths.add(info);
                        if (TextUtils.equals(downloadMsgId, tme.msgId)
                                && TextUtils.equals(downloadIdOnServer, id)) {
                            index = paths.size() - 1;
                        }
                    }
                }
            }
        }
        return index;
    }

    private boolean shouldLoadHistory() {
        if (hasHint) return false;

        // History loads only without a subtitle or hint, after the first fetch, and with at least
        // 10 unread messages.
        boolean willGet = TextUtils.isEmpty(chatSubtitle)
                && initFetchDone && !TextUtils.isEmpty(chatId)
                && unreadCount >= 10;

        // Some team configurations also require that messages are already loaded.
        if (TeamConfig.requireLoadedMessages()) {
            willGet = willGet && loadedMessages != null
                    && loadedMessages.size() > 0;
        }
        return willGet;
    }

    private void loadParticipants() {
        if (group == null) {
            return;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {

            private List<String> participantIds = null;

            @Override
            public void doInBackground(String s) throws AbsException {
                participantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
            }

            @Override
            public void onSuccess(String s) {
                // An empty or failed lookup leaves the current participant list untouched.
                // Failures are ignored.
                if (participantIds != null && !participantIds.isEmpty()) {
                    group.paticipantIds = participantIds;
                    // Only type 2 groups rebind the group header. The chat target is refreshed in
                    // either case.
                    if (group.groupType == 2) {
                        bindGroupInfo(group, personDetail, personClickListener);
                    }
                    refreshChatTarget();
                }
            }

            @Override
            public void onFail(String s, AbsException e) {

            }
        });
    }

    private String formatWithdrawTime() {
        int minutes = AvatarUtils.getWithdrawMinutes();
        String time;
        // Exactly 60 minutes still shows in minutes. 120 shows as 2 hours, and 150 as 2 hours 30
        // minutes.
        if (minutes <= 60) {
            time = getString(R.string.msg_withdraw_time_in_min, minutes);
        } else {
            int remainder = minutes % 60;
            int hours = minutes / 60;
            if (remainder == 0) {
                time = getString(R.string.msg_withdraw_time_in_hour, hours);
            } else {
                time = getString(R.string.msg_withdraw_time_in_hour_min, hours, remainder);
            }
        }
        return time;
    }

    private void updateAnnouncementButton() {
        if (group != null && !group.isEnable()) {
            titleBar.setAnnouncementVisibility(View.GONE);
            return;
        }
        if (TeamConfig.isGroupSearch()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupChatLauncher.launch(ChatActivity.this, groupId, null, null, group.isGroupManagerIsMe(), false);
                    ChatActivity.this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                }
            });
        } else {
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initAnnouncementPopup();
                    if (announcementPopup != null) {
                        if (!announcementPopup.isShowing()) {
                            announcementPopup.showAsDropDown(titleBar);
                            stopPlayback();
                            showAnnouncement(announcement, true);
                            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_press_title);
                        } else {
                            // The popup reference is dropped on dismiss, and the icon returns to
                            // its unpressed state.
                            announcementPopup.dismiss();
                            announcementPopup = null;
                            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
                        }
                    }

                }
            });
        }
    }

    private void showAnnouncementDialog(ChatBannerBean banner) {
        if (isFinishing()) return;
        // A missing or deleted banner shows nothing and leaves hasAnnouncement unchanged.
        if (banner == null || banner.isDeleted()) {
            return;
        }
        hasAnnouncement = false;
        announcementDialog = new AnnouncementDialog(ChatActivity.this, R.style.updateDialogStyle);
        announcementDialog.setGroupManager(group != null && group.isGroupManagerIsMe());
        announcementDialog.setGroupId(group != null ? group.groupId : "");
        announcementDialog.setBanner(banner);
        announcementDialog.show();
        announcementDialog.afterShow();
    }

    private XTMessageDataHelper createMessageHelper() {
        int publicType = 0;

        // A non-empty publicId selects type 3. Otherwise the type is 0.
        if (!TextUtils.isEmpty(publicId)) {
            publicType = 3;
        }
        return new XTMessageDataHelper(this, publicType, publicId);
    }

    private long lastTypingTime = 0;

    private void tickTimer() {
        if (!isRecording.get()) return;
        // Each tick adds 0.1 s. At 625 ticks, ss = 62 and ms = 5, then mm = 1 and ss = 2, giving
        // "01:02:5".
        ++lastTypingTime;
        // 计数以 0.1 秒为单位
        int ss = (int) (lastTypingTime / 10);
        int ms = (int) (lastTypingTime % 10);
        int mm = ss / 60;
        ss = ss % 60;
        try {
            String time = String.format(Locale.US,
                    "%1$02d:%2$02d:%3$d", mm, ss, ms);
            updateRecordingView(time, ss);
            // The message length is whole seconds, truncated. For example, 625 ticks gives 62.
            pendingSend.msgLen = (int) (lastTypingTime / 10.0);
            // This compares the seconds within the current minute, so recording stops on the first
            // tick where that value is 59, which is 590 ticks or 59.0 s from the start.
            if (ss > 58) {
                stopVoiceRecord(true);
            }
        } catch (Exception e) {
            stopVoiceRecord(true);
            e.printStackTrace();
            Logger.e("MyTimer onCreate", "Format string error.");
        }

    }

    private void showAnnouncementPopup(ChatBannerBean data) {
        if (isFinishing()) {
            return;
        }
        // A deleted banner is treated as absent. The popup still opens, with no source id.
        if (data != null && data.isDeleted()) {
            data = null;
        }
        if (announcementPopup == null) {
            initAnnouncementPopup();
        }
        if (announcementPopup != null) {
            AnnouncementPopupParams params = new AnnouncementPopupParams();
            params.setGroupId(group.groupId);
            params.setGroupManager(group.isGroupManagerIsMe());
            params.setSourceId(data != null ? data.getSourceId() : null);
            announcementPopup.setParams(params);
            if (!announcementPopup.isShowing()) {
                announcementPopup.showAsDropDown(titleBar);
                stopPlayback();
            }
            announcementPopup.bindBanner(data);
        }
    }

    private void handleMenuAction(XtMenu menu) {
        String action = menu.getAndroid();
        String menuName = menu.getName();
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // An action without a query string is only treated as a launch target, and http
            // actions are excluded. In every case the method returns here without starting the
            // intent. A null action goes on to parsing.
            if (action != null && !action.contains("?")) {
                if (AppLaunchUtils.canLaunch(action) && !StringUtils.isHttp(action)) {
                    AppLaunchUtils.launch(this, action, null);
                }
                return;
            }
            Map<String, String> extra = UrlParser.parse(action);
            // Local actions are dispatched by their "func" parameter. Only "camera" and "gallery"
            // do anything, and a missing func is ignored.
            if (action != null && action.startsWith("cloudhub://local")) {
                String func = extra.get("func");
                if (func == null) return;
                if (func.equals("camera")) {
                    launchCamera();
                } else if (func.equals("gallery")) {
                    startActivityForResult(DpUtils.getGalleryIntent(this), 1);
                }
                return;
            }
            // All parsed query parameters are passed along as string extras alongside the action
            // URI.
            for (String k : extra.keySet()) {
                intent.putExtra(k, extra.get(k));
            }
            intent.setData(Uri.parse(action));
            startActivity(intent);
        } catch (Exception e) {
            try {
                if (StringUtils.isBlank(menu.getAndroid())) return;
                intent.setComponent(new ComponentName(action.split("://")[0],
                        action.replace("://", "")));
                startActivity(intent);
            } catch (Exception e1) {
                // When both attempts fail, the user is asked whether to open the menu's URL
                // instead.
                DialogUtils.showDialog(this, ResourceUtils.getString(R.string.warm_tips_im),
                        String.format(getString(R.string.ext_488), menuName),
                        ResourceUtils.getString(R.string.cancel),
                        null, ResourceUtils.getString(R.string.sure), new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View v) {
                                ResourceUtils.openUrl(ChatActivity.this, menu.getUrl());
                            }
                        });
            }
        }
    }

    private void onSoftKeyboardHide() {
        Logger.d("Chat_SoftKB", "onSoftKeyboardHide");

        keyboardShown = Boolean.FALSE;

        // The deferred task runs once, on the next keyboard hide, and is then cleared so it cannot
        // run again.
        if (delayedTask != null) {
            delayedTask.run();
            delayedTask = null;
        }
    }

}
