package com.galvonex.im.chat.ui;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import common.ActivityUtils;
import common.DpUtils;
import common.MsgBus;
import common.StrUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.ReadMarkDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.melvenix.android.ui.viewmodel.ChatViewModelImpl;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.ten.cyzj.R;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.utils.GroupIdUtils;
import com.galvonex.utils.ImageFileUtils;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.WatermarkUtils;

import applist.AppListEvent;
import appmsg.AppMessageItem;
import async.AsyncExecutor;
import atmsg.AtMessageLoader;
import app.contacts.callback.ChatEventListener;
import chat.ChatWrapper;
import constants.PersonIdConstants;
import emotion.EmotionManager;
import emotionbean.EmotionItem;
import files.FileHelper;
import calmevex.CardActionListener;
import calmevex.CardMsgHelper;
import calmevex.ChatViewCallback;
import input.InputController;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import lifecycle.PageLifecycleListener;
import log.LogUtil;
import menu.MenuPopup;
import msgsync.ChatMsgSender;
import msgsync.MsgSyncManager;
import online.PcOnlineCache;
import org.json.JSONArray;

import panel.InputPanel;
import permission.PermissionCallback;
import app.prefs.AppPrefs;
import app.prefs.TeamConfig;
import publicaccount.PublicAccountResponse;
import publicaccount.PublicAccountsInfoRequest;
import com.galvonex.utils.BackgroundRunner;
import app.util.SyncTimestampStore;
import sync.SyncSettings;
import toast.ToastHelper;
import track.ChatGroupTracker;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements PageLifecycleListener,
        ChatEventListener, ImEventHub.ImEventListener,
        ImMessageListener, ImChatCallback, ChatViewCallback, CardActionListener {
    String publicId;
    public ChatMsgSender chatController;
    Group group;
    private boolean autoSend;
    String toUserId;
    PersonDetail personDetail;
    private String chatGroupId;
    private String chatSubtitle;
    List<XtMenu> menuItems;
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMessages;
    private String quickReplyField;
    private boolean isAtMode;
    private String quickReplyValue;
    private String anchorMsgId;
    private TextWatcher inputWatcher;
    private ViewGroup chatLayout;
    private String draft;
    private boolean hasMore;
    private ImageButton modeButton;
    private String customerServiceEventData;
    private ImageButton emojiButton;
    public EditText inputEditText;
    private RelativeLayout inputBarLayout;
    private FrameLayout bigInputContainer;
    private RelativeLayout atLayout;
    private LinearLayout bottomLayout3;
    private FrameLayout deleteContainer;
    private FrameLayout emotionFrame;
    private InputPanel inputPanel;
    private View emptyView;
    private TextView forwardMsgText;
    TextView noticeView;
    private InputController inputController;
    private AtMessageLoader atMessageLoader;
    private String contactId;
    public ChatWrapper chatWrapper;
    ChatViewModel viewModel;
    private DialogBottom bottomDialog;
    String groupId;
    private boolean isActive = false;
    private boolean hasNewData = false;
    private boolean hasShareTarget = false;
    private BusEventSubscriber dataHolder2 = new BusEventSubscriber();
    private List<AppMessageItem> appList = new ArrayList<>();
    public ArrayList<String> belowAreNewMsgsDividerIds = new ArrayList<String>();
    private AtomicBoolean isLoading2 = new AtomicBoolean(false);
    private boolean isCreate = false;
    int chatType = -1;
    private String extraData = null;
    private Map<String, MenuPopup> menuPopups = new HashMap<>();
    private String capturePath = "";
    private int inputType = 1;
    private Handler uiHandler = null;

    /**
     * The in-memory group is updated at once. The database write runs in the background, and its
     * success or failure is ignored.
     */
    private void saveGroupInputType() {
        if (null != group) {
            group.inputType = inputType;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {

            @Override
            public void doInBackground(Object arg) throws AbsException {
                createMessageHelper().updateInputType(groupId, inputType);
            }

            @Override
            public void onFail(Object arg0, AbsException arg1) {

            }

            @Override
            public void onSuccess(Object arg0) {

            }
        });
    }

    /**
     * This rebuilds the bar from scratch. All items share one params object with weight 1, so they
     * split the width equally.
     */
    private void buildMenuItems() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        bottomLayout3.removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            final XtMenu menuItem = menuItems.get(i);
            View menuContainer = layoutInflater.inflate(R.layout.xt_menu_item_h, null);
            View menuBtnLay = menuContainer.findViewById(R.id.menuBtnLayout);
            TextView menuBtn = (TextView) menuContainer.findViewById(R.id.menuBtn);
            menuBtn.setText(menuItem.getName());
            menuBtnLay.setTag(menuItem);
            menuBtnLay.setOnClickListener(menuClickListener);
            layoutParams.gravity = Gravity.CENTER;
            menuContainer.setLayoutParams(layoutParams);
            bottomLayout3.addView(menuContainer);

            if ("menu".equals(menuItem.getType())) {
                // 以menu显示
                List<XtMenu> subMenuItems = menuItem.getSub();
                // A "menu" item with no sub items still shows its button, but gets no indicator
                // and no popup.
                if (subMenuItems.size() == 0) {
                    continue;
                }
                Drawable drawable = this.getResources().getDrawable(R.drawable.message_tip_situation);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                menuBtn.setCompoundDrawables(drawable, null, null, null);

                MenuPopup dialog = new MenuPopup(this, menuClickListener, subMenuItems);
                // Popups are keyed by menu id, so a duplicate id replaces the earlier popup.
                menuPopups.put(menuItem.getId(), dialog);
            }
        }
    }

    /**
     * Each picture or video is sent on the upload executor. Any other BMediaFile type is skipped.
     */
    private void processMediaFiles(boolean isOriPic, final List<BMediaFile> mediaFiles) {
        for (final BMediaFile file : mediaFiles) {
            if (file instanceof VideoFile) {
                BackgroundRunner.getImageUploadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendVideoMessage((VideoFile) file, isOriPic);
                    }
                });
            } else if (file instanceof PictureFile) {
                BackgroundRunner.getImageUploadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendImageMessage(file.getPath(), isOriPic, null);
                    }
                });
            }
        }
    }

    private void openCamera() {
        requestCameraPermission(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, List<String> permissions) {
                // The capture name is stored in Cache before the camera starts so
                // handleEditedImage can rebuild the path later.
                capturePath = ImageFileUtils.createImageName(null);
                Cache.saveCaptureName(capturePath);
                String path = StoragePaths.getCameraDir() + capturePath;
                DpUtils.captureImage(ChatActivity.this, 2, new File(path), true, 0);
            }

            @Override
            public void onPermissionDenied(int requestCode, List<String> permissions) {
            }
        });
    }

    private void startMobileSignRemark(double latitude, double longitude, String featureName, String address) {
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_feature_name", featureName);
        intent.putExtra("mobile_sign_address", address);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.setClass(this, MobileSignAddRemarkActivity.class);
        // Request code 31 identifies this result when it comes back.
        startActivityForResult(intent, 31);
    }

    private void handleEditedImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra("IMAGE_URI");
        // Both an image URI with a path and a non-empty save path are required. Otherwise nothing
        // is sent.
        if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath())
                && intent.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(intent.getStringExtra("IMAGE_SAVE_PATH"))) {
            String savePath = intent.getStringExtra("IMAGE_SAVE_PATH");
            capturePath = Cache.getCaptureName();
            String capturedFile = StoragePaths.getCameraDir() + capturePath;
            if (!TextUtils.isEmpty(savePath)) {
                try {
                    // the edited copy replaces the original capture
                    if (!TextUtils.equals(savePath, capturedFile)) {
                        FileHelper.deleteFile(capturedFile);
                    }
                    ImageFileUtils.handleSavedImage(savePath);
                    Handler handler = uiHandler;
                    if (handler != null) {
                        // Pending message 2 on the UI handler is dropped before the edited file is
                        // sent.
                        handler.removeMessages(2);
                    }
                    sendLocalFile(savePath, false);
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                }
            }
        }
    }

    private void restoreInputMode() {
        // This does nothing unless hasNewData is set, and it clears the flag so it runs once.
        if (hasNewData) {
            hasNewData = false;
            emojiButton.setEnabled(true);
            emojiButton.setAlpha(255);
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);

            bigInputContainer.setVisibility(View.VISIBLE);

            inputController.setHintText("");
            // The 100000 limit replaces any tighter length filter set earlier.
            inputEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(100000)
            });//输入长度取消限制
        }
    }

    private void showHintToast() {
        ToastHelper.show(this, getString(R.string.ext_495));
    }

    final void initChatData(Bundle savedInstanceState) {
        // The current group is published first, before any view or loader for it is created.
        ChatGroupTracker.setCurrentGroup(groupId);
        UserPrefs.setCurrentGroupId(groupId);
        chatGroupId = GroupIdUtils.normalize(chatGroupId);
        if (group != null) {
            chatType = group.groupType;
        }

        // The title bar is set up before the wrapper and view model, which receive this activity.
        initTitleBar();

        chatWrapper = new ChatWrapper(this, groupId, publicId, toUserId
                , personDetail, group, isCreate, extraData);
        chatWrapper.setOnMessagesLoadedListener(new ChatWrapper.OnMessagesLoadedListener() {
            @Override
            public void onMessagesLoaded(List<RecMessageItem> list) {
                // Controls are enabled only for a non-empty list. An empty or null list leaves
                // their state unchanged.
                if (list != null && !list.isEmpty()) {
                    deleteContainer.setEnabled(true);
                    emotionFrame.setEnabled(true);

                }
            }
        });

        viewModel = new ChatViewModelImpl();
        viewModel.onCreate();
        viewModel.attachView(this);
        viewModel.setContext(this);
        viewModel.setGroup(group);
        viewModel.setChatIds(groupId, toUserId);
        viewModel.onResume();


        chatController = new ChatMsgSender(groupId, toUserId, publicId, new ChatCallback(this));

        if (null != group) {
            // Only groupType 1 switches the sender to single-chat mode.
            if (group.groupType == 1) {
                chatController.setSingleChat(true);
            }
        }

        if (!StrUtils.isNullOrEmpty(groupId)) {
            // With new sync and a known last-read id, the view anchors to that id, unless an
            // anchor was already set, and marks it read on the DB thread. Otherwise a full group
            // sync is scheduled one second later instead.
            if (TeamConfig.isNewSyncEnabled() && null != group && !TextUtils.isEmpty(group.lastReadMsgId)) {
                if (anchorMsgId == null) {
                    anchorMsgId = group.lastReadMsgId;
                }
                BackgroundRunner.getDbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ReadMarkDao.markRead(group.groupId, group.lastReadMsgId);
                    }
                });
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MsgSyncManager.getInstance().syncGroup(groupId, true);
                    }
                }, 1000L);
            }
            updateGroupUi(group);

            // Only groupType 2 gets the multi-person title icon and the announcement button.
            if (group != null && group.groupType == 2) {
                titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                updateAnnouncementButton();
            }

            if (group != null && (group.groupType == 1
                    || group.groupType == 2)) {
                ActivityUtils.onGroupOpened(group);
            }

            if (group != null && group.isExtGroup()) {
                BackgroundRunner.getDbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Lookups run on the DB executor. The result is applied and the list
                        // refreshed on the UI thread.
                        HashMap extInfos = PersonDao.getInstance().getExtPersonMap(group);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatWrapper.setExtPersonMap(extInfos);
                                chatWrapper.refresh();
                            }
                        });
                    }
                });
            }

            if (group != null) {
                BackgroundRunner.getDbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        HashMap items = GroupNicknameStore.getNicknamesByGroupId(groupId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatWrapper.setNicknames(items);
                                chatWrapper.refresh();
                            }
                        });
                    }
                });
            }

            // An empty subtitle means a normal open that loads cached messages. A non-empty one is
            // passed to locateMessage to jump to it.
            if (TextUtils.isEmpty(chatSubtitle)) {
                BackgroundRunner.getDbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<RecMessageItem> items = chatWrapper.loadLocalMessages(groupId
                                , group == null ? null : group.lastMsgSendTime);
                        // A null result is treated as no cached messages. The latest id is then
                        // empty and loading starts with mode 101.
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        // Only the first item with syncFlag 1 is used. Its id becomes both the
                        // synced mark and the read mark for the group.
                        if (TeamConfig.isNewSyncEnabled() && SyncSettings.isEnabled()) {
                            RecMessageItem recMessageItem = DpUtils.findFirst(items,
                                    new DpUtils.Matcher<RecMessageItem>() {
                                        @Override
                                        public boolean matches(RecMessageItem item) {
                                            return item != null && item.syncFlag == 1;
                                        }
                                    });
                            if (recMessageItem != null && !TextUtils.isEmpty(recMessageItem.msgId)) {
                                ReadMarkDao.markSynced(groupId, recMessageItem.msgId);
                                ReadMarkDao.markRead(groupId, recMessageItem.msgId);
                            }
                        }
                        // items may be reassigned above, so a final copy is needed for the inner
                        // runnable.
                        final List<RecMessageItem> finalItems = items;
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatWrapper.setMessages(finalItems);
                                String msgId = chatWrapper.getLatestMsgId();
                                // 101: nothing cached locally, 102: continue from the latest cached message
                                if (TextUtils.isEmpty(msgId)) {
                                    chatController.loadMessages("", "new", 101);
                                } else {
                                    String sessionId = ChatMsgSender.getSyncDirection();
                                    chatController.loadMessages(msgId, sessionId, 102);
                                }
                                // The refresh is scheduled only after the initial load request has
                                // been issued.
                                scheduleRefresh();
                            }
                        });
                    }
                });
            } else {
                chatWrapper.locateMessage(chatSubtitle);
            }
        } else {
            if (personDetail != null && !personDetail.isPublicAccount()) {
                titleBar.setChatTopTitle(personDetail, personClickListener);
                updatePhoneButton(null);
            }
        }

        refreshInputBar();

        emptyView = findViewById(R.id.quick_network_failed);
        if (NetworkStateReceiver.isNetworkAvailable()) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        checkPublicAccountUnread();
        checkPublicAccountTips();

        // The draft is sent only on a fresh start. On a restore from savedInstanceState it is not
        // sent again.
        if (savedInstanceState == null) {
            sendDraftText();
        }

        isActive = true;

        if (this.personDetail != null && this.hasMore) {
            if (inputPanel != null) {
                EmotionItem emotionItem = EmotionManager.getInstance().findByKey("xiaoluo_hi");
                if (emotionItem != null) {
                    sendEmojiFile(emotionItem.getName(), emotionItem.getUrl(), emotionItem.getExtParam());
                }
            }
        }
        chatLayout = (ViewGroup) findViewById(R.id.chat_lay);
        // A watermark is applied for safe-mode groups, custom-watermark teams, public accounts, or
        // a direct chat with no Group yet but a toUserId. Every other case gets the plain chat
        // background.
        if (group != null && (group.isSafeMode() || TeamConfig.getCustomWatermark() || group.isPublicAccount()) ||
                (null == group && !TextUtils.isEmpty(toUserId))) {
            WatermarkUtils.apply(this, chatLayout);
        } else {
            chatLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chat_bg));
        }
        if (hasShareTarget && !StrUtils.isBlank(customerServiceEventData)) {
            viewModel.sendSharedData(groupId, toUserId, customerServiceEventData, this);
        }
        // This runs for this one fixed toUserId, or the first time the "first_open_plus" flag is
        // seen. The flag is marked right away, so the second case happens once per install of the
        // prefs.
        if ((toUserId != null && toUserId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"))
                || AppPrefs.isFirstOpen("first_open_plus")) {
            setBottomMode(3);
            hasRecentScreenshot();
            inputPanel.showPanel();
            AppPrefs.markOpened("first_open_plus");
            // The intent is handed to the view model 500 ms after the panel is shown, not in the
            // same frame.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = getIntent();
                    viewModel.handleIntent(intent);
                }
            }, 500L);
        }

        if (getIntent().getBooleanExtra("extra_show_input", false)) {
            setBottomMode(0);
        }

        refreshChatTarget();

        // 根据会话类型判断是否显示PC在线状态
        if (chatType == 1
                && !TextUtils.isEmpty(contactId) && !(contactId.endsWith(PersonIdConstants.SUFFIX))) {
            PcOnlineCache.getInstance().add(contactId);
            PcOnlineRequest pcOnlineRequest = new PcOnlineRequest(new Response.Listener<Map<String, Boolean>>() {
                @SuppressWarnings("ConstantConditions")
                @Override
                protected void onSuccess(Map<String, Boolean> result) {
                    Boolean pcOnline = result.get(contactId);
                    // The map has no entry when the contact is missing from the result. The null
                    // check avoids unboxing null, and the icon is only ever added, never removed.
                    if (pcOnline != null && pcOnline) {
                        titleBar.setGroupNameRightDrawable(R.drawable.icon_pc_online);
                    }
                }

                @Override
                protected void onFail(NetworkException e) {

                }
            });

            JSONArray array = new JSONArray();
            array.put(contactId);
            pcOnlineRequest.setPersons(array);
            NetManager.getInstance().sendRequest(pcOnlineRequest);
        }

        if (Group.isPublicAccount(chatType)) {
            // The id is taken from the first source that has one: personDetail.id, then contactId,
            // then toUserId. The last two are used only when they start with "XT-".
            String pid = null;
            if (personDetail != null && !TextUtils.isEmpty(personDetail.id)) {
                pid = personDetail.id;
            } else if (!TextUtils.isEmpty(contactId) && contactId.startsWith("XT-")) {
                pid = contactId;
            } else if (!TextUtils.isEmpty(toUserId) && toUserId.startsWith("XT-")) {
                pid = toUserId;
            }
            if (!TextUtils.isEmpty(pid)) {
                final String publicAccountId = pid;
                BackgroundRunner.getGeneralExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PublicAccountsInfoRequest publicAccountsInfoRequest = new PublicAccountsInfoRequest();
                        JSONArray id = new JSONArray();
                        id.put(publicAccountId);
                        publicAccountsInfoRequest.ids = id.toString();
                        PublicAccountResponse getPaticipantResponse = new PublicAccountResponse();
                        NetClient.execute(publicAccountsInfoRequest, getPaticipantResponse);
                        // On a failed request nothing is changed, not even the cached person or
                        // the group name.
                        if (!getPaticipantResponse.isSuccess()) {
                            return;
                        }
                        List<PersonDetail> persons = getPaticipantResponse.persons;
                        if (persons != null && persons.size() > 0) {
                            PersonDetail pd = getPaticipantResponse.persons.get(0);
                            if (pd == null) {
                                return;
                            }
                            // These fields are assigned on the background thread before the UI
                            // runnable is posted, so the posted code and savePerson below both see
                            // the fetched values.
                            personDetail = pd;
                            if (null != group) {
                                group.groupName = pd.name;
                                group.headerUrl = pd.photoUrl;
                            }
                            menuItems = pd.menu;
                            ChatActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != group) {
                                        bindGroupInfo(group, null, null);
                                    }
                                    // Without a group, a temporary Group with groupType 3 and
                                    // status 3 is built so that updateBottomBarVisibility always
                                    // gets a non-null group.
                                    Group tempG;
                                    if (group == null) {
                                        tempG = new Group();
                                        tempG.groupType = 3;
                                        tempG.status = 3;
                                    } else {
                                        tempG = group;
                                    }
                                    updateBottomBarVisibility(tempG);

                                    refreshInputBar();
                                }
                            });
                            PersonDao.getInstance().savePerson(pd);
                            if (null != group) {
                                GroupCacheItem.syncPublicGroup(group.groupId, pd.name, pd.photoUrl, pd.fold);
                            }
                        }
                    }
                });
            }
        }

        AppListEvent el = new AppListEvent();
        el.setGroup(group);
        el.setPublicId(publicId);
        el.setToUserId(toUserId);
        viewModel.loadAppList(el);
        // The bus subscriber is registered only after the app-list load has been requested.
        MsgBus.register(dataHolder2);

        refreshBanners();

        // Auto-send needs both the flag and a non-empty draft.
        if (autoSend && !TextUtils.isEmpty(draft)) {
            sendTextMessage2();
        }

        refreshDraftIndicator();

        if (TeamConfig.isNewSyncEnabled() && chatType == 2) {
            // Known at-me messages are shown at once. A network fetch happens only when there are
            // none and the group reports a mention.
            if (atMeMessages != null && atMeMessages.size() > 0) {
                updateHintBar();
            } else if (group != null && group.isHasMention()) {
                NetManager.getInstance().sendRequest(true,
                        new GetAtMeMsgOfGroupRequest(group.groupId, group.lastReadMsgId,
                                new Response.Listener<List<GetAtMeMsgOfGroupRequest.AtMeMsg>>() {
                                    @Override
                                    protected void onSuccess(List<GetAtMeMsgOfGroupRequest.AtMeMsg> result) {
                                        LogUtil.info("yzj-im", "ChatActivity fetch at me msgs success, count = "
                                                + (result == null ? 0 : result.size()));

                                        // The response can arrive after the activity is gone. It
                                        // is dropped here so the hint bar is not touched on a
                                        // destroyed page.
                                        if (ChatActivity.this.isDestroyed()) {
                                            return;
                                        }
                                        atMeMessages = result;
                                        updateHintBar();
                                    }

                                    @Override
                                    protected void onFail(NetworkException e) {
                                    }
                                }));
            }
        }

        if (group != null && group.groupType == 1 && group.isExtGroup()) {
            // The first participant id is used. When the in-memory list is empty, it is read from
            // the database on the DB thread.
            if (group.paticipantIds != null && group.paticipantIds.size() > 0) {
                checkSpaceMainUser(group.paticipantIds.get(0));
            } else if (!TextUtils.isEmpty(group.groupId)) {
                BackgroundRunner.getDbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<String> members = XTMessageDataHelper.getParticipantIds(group.groupId);
                        if (members != null && members.size() > 0) {
                            checkSpaceMainUser(members.get(0));
                        }
                    }
                });
            }
        }

        if (group != null && (group.groupType == 1 || group.groupType == 2)
                && group.hasQuickExprReply()) {
            // The param fields are read by index, so this relies on getParamFields returning at
            // least two entries whenever hasQuickExprReply is true.
            String[] split = group.getParamFields();
            quickReplyField = split[0];
            quickReplyValue = split[1];
        }

        if (group != null) {
            long localCardTimestamp = SyncTimestampStore.getLocalCardTimestamp(this, group.groupId);
            long remoteCardTimestamp = SyncTimestampStore.getRemoteCardTimestamp(this, group.groupId);
            // Cards are fetched only when the local timestamp is behind the remote one. Equal or
            // newer values fetch nothing.
            if (localCardTimestamp < remoteCardTimestamp) {
                // nothing fetched yet: only look back 10 seconds
                if (localCardTimestamp == 0) {
                    // A zero local timestamp would ask for the whole history, so the window starts
                    // 10000 ms before the remote time. For example, a remote value of 50000 gives
                    // a start of 40000.
                    localCardTimestamp = remoteCardTimestamp - 10000L;
                }
                CardMsgHelper.fetchCardIdList(group.groupId, localCardTimestamp, remoteCardTimestamp, 1);
            }
        }
    }

    private void hideRecordDialog() {
        findViewById(R.id.record_dialog).setVisibility(View.GONE);
    }
}
