/*
 * Runs one conversation screen. onCreate reads the chat from intent extras or a URI, builds the
 * input views and posts a ChatActivityGroupLoader to the database executor. initChatData wires the
 * title bar, a ChatWrapper for the list, a view model and a ChatMsgSender for fetches. Each kind
 * of outgoing content becomes a SendMessageItem, which sendMessageItem shows as a sending row and
 * then queues; the SendMsgEvent handler later replaces that row with the server result. The
 * activity and its BusEventSubscriber react to group, message and person events. onActivityResult
 * routes each picker or settings page back by its request code.
 */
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
import common.ResourceUtils;
import analytics.AnalyticsHelper;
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
import event.ExtendUpdateEvent;
import calmevex.CardActionListener;
import calmevex.ChatViewCallback;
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

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.DeleteMsgResponse;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.camera.CameraPicker;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.MessageContent;
import com.galvonex.im.chat.entity.SendFailCodes;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TracelessContent;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.imsdk.entity.MsgChangeInfo;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.ExtUserChecker;
import com.galvonex.utils.GroupAppUtils;
import com.galvonex.utils.GroupIdUtils;
import com.galvonex.utils.GroupNameUtils;
import com.galvonex.utils.ImageFileUtils;
import com.galvonex.utils.ManagerMenuUtils;
import com.galvonex.utils.MentionHelper;
import com.galvonex.utils.PermissionCallbackUtils;
import com.galvonex.utils.PersonCardUtils;
import com.galvonex.utils.StatusBarHelper;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.SystemBarConfig;
import com.galvonex.utils.WatermarkUtils;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.DraftDao;
import com.melvenix.android.dao.MsgRangeDao;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.ReadMarkDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.activity.GifPreviewActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.ui.viewmodel.ChatViewModelImpl;
import com.squareup.otto.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPrefs;
import app.util.ImSdkUtils;
import app.util.SyncTimestampStore;
import appevent.AppListEvent;
import appmsg.AppMessageItem;
import image.BitmapUtils;
import calmevex.CardIdListEvent;
import calmevex.CardMsgHelper;
import calmevex.CardViewInfo;
import card.CardInfo;
import chatevent.ChatMessageEvent;
import chatpresenter.ChatPresenter;
import chatview.ChatViewFactory;
import collection.CollectionHelper;
import common.ActivityUtils2;
import common.DensityUtils;
import common.DeviceUtils;
import common.EventBus;
import events.EventDispatcher;
import common.MessageFileUtils;
import common.XtMenuFactory;
import constants.PersonIdConstants;
import consts.HotlineConsts;
import emotion.EmotionManager;
import emotionbean.EmotionItem;
import event.AnnouncementEvent;
import event.GroupStatusEvent;
import event.WithdrawMsgEvent;
import events.GroupAppFallbackEvent;
import events.MsgFailedEvent;
import events.SchemeAppClickEvent;
import events.UnreadChangedEvent;
import extension.ChatExtension;
import fc.AppPopupWindow;
import feature.FeatureSwitch;
import fileexplorer.FileExplorer;
import files.FileConstants;
import files.FileHelper;
import groupevent.GroupChangeEvent;
import image.PhotoEditor;
import imevent.GroupAppEvent;
import imevent.SendMsgEvent;
import imevent.ShowAnnouncementEvent;
import imevent.SyncNotActiveEvent;
import inputbar.InputController;
import banner.BannerClickListener;
import mention.AtMessageLoader;
import menu.MenuPopup;
import message.MessageChecker;
import miniapp.MiniAppRouter;
import msgbuilder.MessageBuilder;
import msgevent.CompensateWholeMsgChgEvent;
import msgevent.ConcernRuleChangeEvent;
import msgsync.MsgSyncManager;
import netcallback.NetworkCallback;
import online.PcOnlineCache;
import permission.PermissionCallback;
import permission.PermissionConstants;
import permission.PermissionUtils;
import persons.PersonHelper;
import person.SyncPersonEvent;
import personcard.PersonCardPresenter;
import phone.PhoneUtils;
import picker.MediaPickerBuilder;
import popup.AppMenuPopup;
import popup.ChatPopupWindow;
import preview.ImagePreviewLauncher;
import privacy.PrivacyDialogHelper;
import publicaccount.ChatStatusEvent;
import publicaccount.PublicAccountResponse;
import publicaccount.PublicAccountsInfoRequest;
import pv.NotchUtils;
import range.MsgRange;
import record.RecordCallback;
import s9.GroupFileSchemeEvent;
import s9.JoinToForwardEvent;
import s9.ReloadChatEvent;
import s9.UserWorkStatusEvent;
import sender.ChatMsgQueue;
import sender.ChatMsgSender;
import pk.ChatIdChecker;
import share.ShareController;
import sync.SyncSettings;
import tracker.ChatGroupTracker;
import user.UserUtils;
import util.FileUtils2;
import util.TimeUtils;
import video.VideoThumbHelper;
import voice.VoicePresenter;
import yn.MsgChangeEvent;
import yv.UpgradeChecker;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;

/**
 * Registered for the chat route. This one instance receives every callback interface it
 * implements, so the list wrapper, card views, presenters and input helpers all call back into it.
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements
        PageLifecycleListener, ChatEventListener, ImEventHub.ImEventListener,
        ImMessageListener, ImChatCallback, ChatViewCallback,
        CardActionListener {

    /**
     * Owns the message list, the loaded rows and the audio player. It is created in initChatData,
     * so handlers that can run earlier, such as broadcasts and bus events, check it for null
     * first.
     */
    public ChatWrapper chatWrapper;
    /**
     * Unread count taken from the "groupUnreadCount" extra or from saved state. At 10 or more it
     * enables the unread hint and the range lookup in onFetchFinished; loadMoreMessages asks for
     * at most 20 of these messages.
     */
    public int unreadCount = 0;
    /**
     * Becomes true in onInitFetchDone, or when the first send in a chat without a group creates
     * one. Until then the hints stay hidden, network broadcasts skip refreshChat, and group
     * changes only set needCompensateFetch.
     */
    public boolean initFetchDone = false;

    /**
     * Full-screen text overlay, found and wired on the first showFullScreenText call. It stays
     * null before that, which is why onBackPressed tests it.
     */
    private ViewGroup contentContainer;

    /**
     * Sorted list handed to setMessageList. When it is non-empty, a tap on the unread hint shows
     * these rows directly instead of locating chatId.
     */
    public List<RecMessageItem> loadedMessages;
    public EditText inputEditText;

    /**
     * Current conversation. It starts from the loader or is built on the first send, and is
     * swapped by applyGroup, by the settings result and after each send.
     */
    Group group;
    String groupId;
    String publicId;
    /**
     * Id of a message of mine that someone else reacted to while it sat above the loaded top.
     * Together with jumpUpTime it drives the reaction hint, and both are cleared once the list
     * scrolls up to that time.
     */
    private String draftText;
    /**
     * Formatted send time of that reacted message. It is compared with topMsgTime and
     * firstVisibleTime as plain strings through compareTo.
     */
    private String jumpUpTime;
    /**
     * Message id that loadMoreMessages loads from. initChatData seeds it from group.lastReadMsgId
     * under the new sync, and it is saved and restored as "groupLastReadMsgId".
     */
    private String anchorMsgId;

    /**
     * Countdown label inside the record dialog, looked up the first time updateRecordingView needs
     * it.
     */
    TextView noticeView;
    private ViewGroup headerContainer;
    /**
     * Voice message being recorded. startVoiceRecord creates it and tickTimer keeps its msgLen in
     * whole seconds. stopVoiceRecord nulls it for a recording under one second, so the finish
     * callback sends nothing.
     */
    private SendMessageItem pendingSend;

    private String chatSubtitle;
    /**
     * Id of the unread anchor message: the oldest row of loadedMessages, or the id found by offset
     * in onFetchFinished. The unread hint tap locates it, and it is saved as "unreadMsgId".
     */
    public String chatId;
    /**
     * The other party or the public account. Several background paths reassign it
     * (loadPersonDetail, isChatBlocked for type 1 groups, the public account fetch), so the title
     * is rebound after each one.
     */
    PersonDetail personDetail;
    ChatViewModel viewModel;

    /**
     * Panel-opening step parked while the keyboard closes. onSoftKeyboardHide runs it once and
     * clears it, so the panel appears only after the keyboard is gone.
     */
    private Runnable delayedTask;
    /**
     * Set when the @ hint is shown. From then on shouldLoadHistory returns false, so the unread
     * hint cannot take the hint bar's place.
     */
    private boolean hasHint;
    private InputController inputController;
    private InputPanel inputPanel;
    /**
     * Copied from the group in refreshBanners. While it is set, showBanner(bean, false) opens the
     * announcement dialog; both that path and showAnnouncementDialog clear it, so the dialog
     * appears once.
     */
    private boolean hasAnnouncement;
    /**
     * Important-message mode: sends carry important=true and the input box gets its own
     * background. toggleImportantMode flips it; resetInputBackground and toggleTracelessMode turn
     * it off.
     */
    private boolean important = false;

    private boolean isFirstLoad = true;

    /**
     * Messages that mention me, from GetAtMeMsgOfGroupRequest or saved state. countUnreadAtMe
     * counts those older than the loaded top, and the @ hint tap jumps to one of them.
     */
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;


    /**
     * Workflow banner read from the chat-top cache. clearBanner("WORKFLOW") drops it and
     * showBanner(bean) replaces it.
     */
    private ChatBannerBean banner;
    /**
     * Announcement banner. clearBanner("NOTICE") drops it, and showBanner(bean, flag) always
     * stores the bean it is passed, null included.
     */
    private ChatBannerBean announcement;

    /**
     * Banner view controller, built on the first non-null banner in showBanner and reused
     * afterwards.
     */
    private ChatBannerController presenter;

    private AnnouncementDialog announcementDialog;

    /**
     * Announcement dropdown. Every dismiss path nulls it, so the next open builds a new one
     * through initAnnouncementPopup, which succeeds only when a group is known.
     */
    private AnnouncementPopupWindow announcementPopup;

    /**
     * Title-tap handler. For a type 1 group it opens a profile only when the group lists exactly
     * one participant; otherwise it uses personDetail's id. An empty id or my own id does nothing.
     */
    private View.OnClickListener personClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String toId = null;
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
            ActivityUtils.forward(ChatActivity.this, null, toId, null, null, null, null, 0);
        }
    };
    private AtomicBoolean isRecording = new AtomicBoolean(false);

    /**
     * Null until the first keyboard event, then true or false. isSoftKeyboardShowing treats null
     * as hidden.
     */
    private Boolean keyboardShown = null;

    /**
     * Recording tick counter in tenths of a second, one tick per 100 ms timer run. stopVoiceRecord
     * resets it to 0 for the next recording.
     */
    private long lastTypingTime = 0;
    String toUserId;

    /**
     * Network-failure bar. initChatData shows it when no network is available and hides it
     * otherwise.
     */
    private View emptyView;
    /**
     * False from onCreate until initChatData has built the wrapper and the view model. While it is
     * false, finish, onPause and the second half of onDestroy skip the work that needs those
     * objects.
     */
    private boolean isActive = false;
    /**
     * True while traceless mode is on (toggleTracelessMode). Text and images then go as type 14,
     * images are never sent as originals, the input is capped at 140 characters, voice is disabled
     * and the picker opens in mode 0.
     */
    private boolean hasNewData = false;

    /**
     * True while the finger is more than 100 dp above the press-to-talk button.
     * updateRecordingView then shows the cancel view, and a release there drops the recording.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * Normal input bar, hidden while the multi-select action bar is up.
     */
    private LinearLayout bottomBar;

    /**
     * 草稿消息
     */
    private String draft;
    private List<MarkBlock> markBlocks;

    private ImageButton picButton;

    /**
     * Recorder, created on the first press and nulled after each finished or cancelled recording.
     * Every later press therefore builds a new recorder together with a new callback.
     */
    private VoiceManager voiceManager;
    private ViewGroup rootView;

    /**
     * ChatUiHandler, built in initChatViews. Its message codes are: 2 shows the quick screenshot,
     * 3 hides it, 5 and 6 turn the title's fetching indicator on and off, 19 refreshes, 20 toasts,
     * 10001 shows the loading header.
     */
    private Handler uiHandler = null;
    /**
     * Press-to-talk button. Its touch listener starts and stops recording, its text switches
     * between the stop and transfer strings, and its post() moves each timer tick onto the UI
     * thread.
     */
    private TextView subtitleView;
    /**
     * Input box frame whose background shows normal, important or traceless mode.
     */
    private RelativeLayout inputBarLayout;
    /**
     * Banner used by showBottomTag. It is visible only while its show animation runs.
     */
    private RelativeLayout bottomLayout2;
    private ViewGroup rootLayout;
    /**
     * True while multi-select is on. toggleMultiSelect flips it, and hideBottomTag drops the quote
     * while it is set.
     */
    private boolean isDirty = false;
    /**
     * Merge button container (merge_msg) of the multi-select bar; its tap runs
     * mergeSelectedMessages.
     */
    private FrameLayout emotionFrame;
    private AtMessageLoader atMessageLoader;
    private boolean hasShareTarget = false;
    /**
     * Timer and task exist only during a recording. stopVoiceRecord does its work only when either
     * is set, then cancels and nulls both.
     */
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * True while the recorder runs. tickTimer ignores ticks otherwise, and onPause uses it to
     * cancel a running recording.
     */
    private AtomicBoolean isLoading2 = new AtomicBoolean(false);
    /**
     * Multi-select action bar. While it is visible, back and the forward and collect actions close
     * multi-select.
     */
    private LinearLayout bottomLayout;
    private RecordCallback recordHelper;
    private String groupName;
    /**
     * Set after the first buildFunctionMenu, so the input panel is preloaded only once even though
     * the panel itself is rebuilt on each call.
     */
    private boolean pendingFlag;
    /**
     * Text chunks the recorder reports during one recording. They become the voice message's text
     * when the finish callback says text is used, and an empty string otherwise.
     */
    private StringBuilder textBuilder;
    /**
     * Holds audio focus during a recording. stopVoiceRecord gives it up and nulls it, so the next
     * recording requests focus again.
     */
    private AudioManager audioManager = null;

    /**
     * Share mode, set by JoinToForwardEvent. Forwarding then shares the selection through
     * shareMessages instead of forwarding or merging. It is cleared after sharing, or when
     * multi-select ends without a delete.
     */
    private boolean isScrolling = false;
    public ChatMsgSender chatController;
    /**
     * From the "auto" extra. With a non-empty draft, initChatData sends the input at once.
     */
    private boolean autoSend;
    private String chatGroupId;
    /**
     * Public account menu from the account fetch. An empty list keeps the normal input bar; a
     * non-empty one shows the menu strip in app mode.
     */
    List<XtMenu> menuItems;
    /**
     * First entry of group.getParamFields(), read in initChatData when the group has quick
     * expression reply; quickReplyValue takes the second.
     */
    private String quickReplyField;
    private boolean isAtMode;
    private String quickReplyValue;
    /**
     * Text watcher from ImEventHub. onRestoreInstanceState removes it while the framework restores
     * the text, then adds it back.
     */
    private TextWatcher inputWatcher;
    private ViewGroup chatLayout;
    private boolean hasMore;
    /**
     * Toggles between app (menu) mode and text mode. Hidden when there is no menu to show.
     */
    private ImageButton modeButton;
    private String customerServiceEventData;
    /**
     * Voice toggle. Its tag holds a Boolean voice-mode flag that switchBottomMode writes and
     * exitVoiceModeIfActive reads.
     */
    private ImageButton voiceButton;
    /**
     * Entry to full-screen input. Hidden in voice, app and traceless modes.
     */
    private FrameLayout bigInputContainer;
    /**
     * The "@ to me" bar. Tapping goToTagView hides it and scrolls to the bottom.
     */
    private RelativeLayout atLayout;
    /**
     * Strip of public account menu buttons, shown in app mode.
     */
    private LinearLayout bottomLayout3;
    private FrameLayout deleteContainer;
    private TextView forwardMsgText;
    /**
     * The other person's id. refreshChatTarget sets it from toUserId or from the first participant
     * that is not me, and sendMessageItem copies it into every outgoing item's toUserId.
     */
    private String contactId;
    private DialogBottom bottomDialog;
    /**
     * Separate subscriber, registered on EventBus in initChatData and unregistered in onDestroy.
     * The activity leaves EventBus in onPause; this object keeps receiving while paused.
     */
    private BusEventSubscriber dataHolder2 = new BusEventSubscriber();

    /** The taps on the input bar and the multi-select bar, each to what its button does. */
    private final View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == sendButton) {
                sendInputText();
            } else if (v == modeButton) {
                // Leaving app mode returns to text with the keyboard (second argument true); from
                // any other mode it goes to app mode without the keyboard.
                switchBottomMode(currentMode == MODE_APP ? MODE_TEXT : MODE_APP, currentMode == MODE_APP);
            } else if (v == voiceButton) {
                // Same pattern for voice: leaving voice opens the keyboard in text mode, and
                // entering voice hides it.
                switchBottomMode(currentMode == MODE_VOICE ? MODE_TEXT : MODE_VOICE, currentMode == MODE_VOICE);
            } else if (v == detailsButton) {
                // The function panel and the emoji panel open only after the keyboard has gone;
                // hideKeyboardForPanel defers them.
                hideKeyboardForPanel(inputEditText, InputPanel.PANEL_FUNCTION);
            } else if (v == faceButton) {
                hideKeyboardForPanel(inputEditText, InputPanel.PANEL_EMOJI);
            } else if (v == aiteButton) {
                openAtMemberPicker(false);
            } else if (v == picButton) {
                openImagePicker();
            } else if (v == goToTagView) {
                atLayout.setVisibility(View.GONE);
                chatWrapper.scrollToBottom();
            } else if (v == deleteContainer) {
                // Each selected row is deleted locally and on the server. Multi-select is then
                // closed with the delete flag, which keeps share mode from being reset.
                for (RecMessageItem item : chatWrapper.getSelectedMessages()) {
                    deleteMessage2(item);
                }
                toggleMultiSelect(null, true);
            } else if (v == emotionFrame) {
                mergeSelectedMessages();
            } else if (v == forwardMsgLayout) {
                mergeMessages(chatWrapper.getSelectedMessages());
            } else if (v == collectionContainer) {
                collectMessages(chatWrapper.getSelectedMessages());
            } else if (v == bigInputIcon || v == draftTextView) {
                openFullScreenInput(false);
            }
        }
    };

    /** A public account's menu button (its XtMenu as tag): a menu opens its entries, else it runs. */
    private final View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the XtMenu set on the button in buildMenuItems.
            XtMenu menu = (XtMenu) v.getTag();
            MenuPopup popup = menuPopups.get(menu.getId());
            // Only a "menu" item that had sub-items got a popup in buildMenuItems. A menu item
            // without a popup, and every other type, runs its action.
            if ("menu".equals(menu.getType()) && popup != null) {
                popup.showAsDropDown(v);
            } else {
                handleMenuAction(menu);
            }
        }
    };

    /** An opened panel keeps the newest messages in view. */
    private final InputPanel.PanelListener panelListener = new InputPanel.PanelListener() {
        @Override
        public void onPanelChanged(boolean shown) {
            if (shown && chatWrapper != null) {
                chatWrapper.scrollToBottom();
            }
        }
    };

    /** Send is possible while the input holds text. */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sending is enabled exactly while the box holds at least one character.
            sendButton.setEnabled(s.length() > 0);
        }
    };

    /** The app's broadcasts to the open chat: close, share into it, the network back. */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The close action ends the screen; the two share actions send the objects carried in
            // by the intent.
            if ("com.dornemex.xt.chatactivity_close".equals(action)) {
                finish();
            } else if ("light_app_share_chat".equals(action) || "light_app_share".equals(action)) {
                sendPendingShareObjects();
            } else if (initFetchDone) {
                refreshChat();
            }
        }
    };

    /** A translation of a message came: the rows show it. */
    private final BroadcastReceiver translationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshChatView();
        }
    };

    /** An upload of a message's file went on: its row shows how far. */
    private final BroadcastReceiver dataHolder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshChatView();
        }
    };
    /**
     * Group apps delivered by onGroupAppsLoaded. A non-empty list replaces the default function
     * items in buildFunctionMenu.
     */
    private List<AppMessageItem> appList = new ArrayList<>();
    /**
     * Ids saved as "belowAreNewMsgsDividerBackingIds" and restored in onCreate; a restore never
     * leaves the list null.
     */
    public ArrayList<String> belowAreNewMsgsDividerIds = new ArrayList<String>();
    private boolean isCreate = false;
    /**
     * -1 until known. Read from the "extra_group_type" extra, then overwritten with
     * group.groupType in initChatData and updateGroupUi.
     */
    int chatType = -1;
    private String extraData = null;
    /**
     * Sub-menu popups keyed by menu id. buildMenuItems fills them and menuClickListener looks them
     * up.
     */
    private Map<String, MenuPopup> menuPopups = new HashMap<>();
    /**
     * Camera file name. It is also saved in Cache before the camera starts and read back from
     * there when the result arrives.
     */
    private String capturePath = "";
    /**
     * 0 for the text and default modes and 2 for voice; starts at 1. refreshInputBar copies the
     * group's value, and saveGroupInputType stores it back on pause.
     */
    private int inputType = 1;
    private String extraText;
    /**
     * The wrapper's audio player. stopPlayback stops it before an announcement or the loaded
     * unread rows appear.
     */
    private VoicePresenter voicePresenter;
    private PersonCardPresenter personCardPresenter;
    private ViewGroup rootContainer;
    /**
     * 更多
     */
    private ImageButton detailsButton;
    /**
     * 表情
     */
    private ImageButton faceButton;
    /**
     * @ 按钮
     */
    private ImageButton aiteButton;
    private LinearLayout disabledInputBar;
    /**
     * 发送按钮
     */
    private Button sendButton;
    private ImageView bigInputIcon;
    private TextView draftTextView;
    private TextView countView;
    /**
     * 功能面板
     */
    private FrameLayout faceFrame;
    /**
     * 转发
     */
    private FrameLayout forwardMsgLayout;
    /**
     * 收藏
     */
    private FrameLayout collectionContainer;
    /**
     * 已经@到我提示
     */
    private View goToTagView;
    /**
     * 删除消息
     */
    private ImageView avatarView;
    /**
     * 合并消息
     */
    private ImageView closeImage;
    /**
     * 收藏消息
     */
    private ImageView avatarImage;

    /**
     * -1 means no mode applied yet. switchBottomMode ignores a request for the current mode, so
     * callers set -1 first to force mode 0 to be applied again.
     */
    private int currentMode = -1;

    /**
     * Bottom bar modes. MODE_DEFAULT sets the same views as MODE_TEXT but never opens the
     * keyboard.
     */
    private static final int MODE_TEXT = 0;
    private static final int MODE_VOICE = 1;
    private static final int MODE_APP = 2;
    private static final int MODE_DEFAULT = 3;

    // ==================== 字段 ====================

    private String msgSendTime;
    /**
     * Message id to jump to, from the "msgId" extra or the URI. When it is set, initChatData
     * locates it instead of loading local history.
     */
    private String targetMsgId;
    private String personHeadUrl;
    private String publicUserAvatar = null;
    private String chatTag;
    private TextView newMsgButton;
    /**
     * Same view as disabledInputBar; both point at chat_bottom_ll_tab.
     */
    private LinearLayout tabBarLayout;
    private boolean stateFlag;
    /**
     * From the "isFromNewMembers" extra. With a known person, initChatData sends a greeting
     * emotion.
     */
    private boolean isFromNewMembers;
    private boolean isFromCustomerService = false;

    /**
     * Share objects from the "shareObject" extra. sendPendingShareObjects sends them after the
     * first fetch or on a share broadcast, then empties the list.
     */
    private ArrayList<Object> pendingItems;

    private String notifyMsgId;

    /**
     * Reply (quote) item attached to the next text send. Saved as "replySendMessage" and cleared
     * with the rest of the input state.
     */
    private SendMessageItem draftMessage = null;
    /**
     * Set when a group change arrives before the first fetch. onInitFetchDone then runs the
     * deferred fetch and clears it.
     */
    private boolean needCompensateFetch = false;
    private boolean isSpaceMainUser;

    /**
     * Set only when the screen was opened from a URI. handleCloudhubShare checks it on every back.
     */
    private Uri chatUri;
  private boolean traceless = false;
  private ImageView iconView;
  private AppMenuPopup appPopup;

  private List<ChatExtension> extensions = new ArrayList<>();
    private ViewGroup messageContainer;
    /**
     * Holds the status bar inset height from the title bar's insets listener; getSourceType
     * returns it.
     */
    private int pageIndex;
    /**
     * Slide-out animator for the hint. It is built once and restarted only when it is not already
     * running.
     */
    private ObjectAnimator hintAnimator;
    /**
     * Holds at most 20 card infos; once a 21st is put, the least recently used entry is evicted
     * and getCardCache returns null for it.
     */
    private Map<String, CardViewInfo> audioCache = new LRUMap(20);
    private List<PersonDetail> personDetails;
    public PopupWindow popupWindow;
    private ChatPopupWindow extraPopupWindow;
    private GroupChangeEvent groupChangeEvent;
    private ShareController shareController;
    private boolean hasNewAnnouncement;
    private int listOffset;
    /**
     * Same view as rootLayout. The group settings result repaints it.
     */
    private ViewGroup backgroundLayout;
    /**
     * Location fields, reset on each request-30 result before the new location fills them.
     */
    private String locationName = "";
    private String inputCache = "";
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Cleared and dropped on destroy.
     */
    public List<RecMessageItem> messages = null;
    // 判断软键盘弹起的高度阈值（100dp）
    private int pendingCount;
    private ViewGroup chatRootLayout;
    private AppPopupWindow appPopupWindow;
    /**
     * A group change that arrived while the screen was paused; onResume replays it through
     * BusEventSubscriber.
     */
    private GroupChangeEvent pendingGroupChangeEvent;
    /**
     * Mention names built in onSyncPersonEvent and returned by getMentionMap.
     */
    Map<String, String> mentionNames;
    private ChatPresenter chatPresenter;
    private boolean isEditMode = false;
    private String sessionTag;
    private boolean isPaused;

    /**
     * Person lookup handed to ImEventHub.buildMentionNames and exposed through getPersonDetailMap.
     */
    Map<String, PersonDetail> personDetailMap = new HashMap<>();


    /**
     * Same value as MODE_TEXT; replyToMessage tests against it.
     */
    private static final int MODE_KEYBOARD = 0;
    public String extraParam;

    // Tapping the quick image hides the quick image panel and opens the image
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Removing a pending message 3 first cancels the 15-second auto-hide, then the panel
            // hides now. Request code 104 brings the previewed image back through the media path.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
            String tag = (String) view.getTag();
            ImagePreviewLauncher.launch(ChatActivity.this, tag, 104);
        }
    };


    /**
     * Copies the announcement flag and posts the extend time. It then reads the cached banner and
     * announcement on the IO scheduler and shows the banner on the main thread.
     */
    @SuppressLint("CheckResult")
    private void refreshBanners() {
        if (group == null) {
            return;
        }

        hasAnnouncement = group.isHasAnnouncement();
        EventBus.getInstance().post(new ExtendUpdateEvent(group.extendUpdateTime));

        Observable.create(new ObservableOnSubscribe<ChatBannerBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<ChatBannerBean> emitter) throws Exception {
                        // Only an enabled type 2 group continues. For any other group nothing is
                        // emitted and the source never completes.
                        if (group == null || !group.isEnable() || group.groupType != 2) {
                            return;
                        }

                        // Both fields are written on the IO thread; the consumer shows the field
                        // rather than its argument.
                        ChatActivity.this.banner = ChatTopCacheItem.getChatBanners(group.groupId);
                        ChatActivity.this.announcement = ChatTopCacheItem.getAnnouncement(group.groupId);

                        if (banner != null) {
                            emitter.onNext(banner);
                        }
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ChatBannerBean>() {
                    @Override
                    public void accept(ChatBannerBean chatBannerBean) throws Exception {
                        if (ChatActivity.this.banner != null) {
                            showBanner(ChatActivity.this.banner);
                        }
                    }
                });
    }

    /**
     * Cancel in multi-select. showMessageBar(null) resets the action bar and, through
     * toggleMultiSelect, switches the mode off.
     */
    private void onResetClick(View v) {
        showMessageBar(null);
    }

    /**
     * Replaces the input panel with the traceless one: image, camera and exit items keyed by their
     * string ids, with a selected emoji sent through sendEmojiFile.
     */
    private void showMoreMenu() {
        LinkedHashMap<Integer, Pair<Integer, String>> menus = new LinkedHashMap<>();
        menus.put(R.string.multexpression_item_image_traceless, new Pair<>(R.drawable.inbox_btn_picture_normal, getString(R.string.multexpression_item_image_traceless)));
        menus.put(R.string.multexpression_item_camera_traceless, new Pair<>(R.drawable.inbox_btn_traceless_normal, getString(R.string.multexpression_item_camera_traceless)));
        menus.put(R.string.multexpression_item_traceless_exit, new Pair<>(R.drawable.inbox_btn_traceless_out_normal, getString(R.string.multexpression_item_traceless_exit)));
        inputPanel = new InputPanel(this, inputEditText, menus,
                null, true);
        inputPanel.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.INSTANCE.trace("67", null);
            }
        });
        inputPanel.setOnItemSelect(new InputPanel.OnSelectListener() {
            @Override
            public void onSelect(String itemId, String itemTitle, String cardImgUrl) {
                sendEmojiFile(itemId, itemTitle, cardImgUrl);
            }
        });
        inputPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked view's tag is another view, whose own tag is the string resource id
                // used as the key in the menu map.
                int resId = (Integer) ((View) view.getTag()).getTag();
                switch (resId) {
                    case R.string.multexpression_item_camera_traceless:
                        if (DeviceUtils.isCameraAvailable()) {
                            inputPanel.hidePanel();
                            openCamera();
                        } else {
                            ToastUtils.show(ChatActivity.this,
                                    ResourceUtils.getString(R.string.toast_57), 1);
                        }
                        break;
                    case R.string.multexpression_item_traceless_exit:
                        // Exiting turns traceless off, then restores the normal input limits and
                        // look.
                        toggleTracelessMode();
                        restoreInputMode();
                        break;
                    case R.string.multexpression_item_image_traceless:
                        inputPanel.hidePanel();
                        openImagePicker();
                        break;
                }

            }
        });
        inputPanel.setPanelListener(panelListener);
    }

    /**
     * Tap handler for the full-screen overlay; the second argument is not used.
     */
    private void hidePanelOrFocus(TextView hideSoftShowPanel, View editText) {
        if (hideSoftShowPanel.hasSelection()) {
            // 有文字被选中，将焦点交给系统默认处理，以执行复制粘贴等操作；
            hideSoftShowPanel.clearFocus();
        } else {
            // 没有文字被选中，关闭弹出面板。
            contentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the second title icon when sending is allowed and the person has a default phone;
     * tapping it opens the person card. Without personDetail nothing changes.
     */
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
                titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Feeds the detector and returns false, so the TextView still handles the touch and text
     * selection keeps working.
     */
    private static boolean dispatchGestureTouch(GestureDetectorCompat detector, View view, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    /**
     * 加载更多消息
     */
    private void loadMoreMessages() {
        // Asks the wrapper for min(unreadCount, 20) messages from anchorMsgId, with 1 as the last
        // argument: 35 unread loads 20, and 7 unread loads 7.
        if (chatWrapper == null) return;
        int loadCount = Math.min(unreadCount, 20);
        chatWrapper.loadMessages(anchorMsgId, loadCount, 1);
    }

    /**
     * Counts mentions from the first one older than the loaded top to the end of the list: with
     * five mentions and the first older one at index 2, it returns 3. It returns 0 before the
     * first fetch, without a top time, or without mentions.
     */
    private int countUnreadAtMe() {
        if (!initFetchDone)
            return 0;
        if (chatWrapper == null || TextUtils.isEmpty(chatWrapper.topMsgTime))
            return 0;
        if (atMeMessages == null || atMeMessages.size() <= 0)
            return 0;
        int index = DpUtils.findIndex(atMeMessages, new DpUtils.Predicate<GetAtMeMsgOfGroupRequest.AtMeMessage>() {
            @Override
            public boolean matches(GetAtMeMsgOfGroupRequest.AtMeMessage atMeMessage) {
                try {
                    // Send times are compared as strings. A failure, such as a null time, counts
                    // as not older.
                    return atMeMessage.sendTime.compareTo(chatWrapper.topMsgTime) < 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        if (index != -1)
            return atMeMessages.size() - index;
        return 0;
    }

    /**
     * Fetches the group through NetClient and reads the response right after the call. It keeps
     * the returned participant ids, then updates and saves the group through XTMessageDataHelper.
     */
    final void loadGroupInfo() {
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupInfoResponse response = new GroupInfoResponse();
        NetClient.send(request, response);
        group = response.getGroup();
        group.paticipantIds = response.getGroup().paticipantIds;
        XTMessageDataHelper helper = new XTMessageDataHelper(this);
        helper.updateGroup(group);
        List<Group> groups = new ArrayList<>();
        groups.add(group);
        helper.saveGroups(groups, true);
    }

    /**
     * True only after the first fetch, and only while the reacted message's time lies before the
     * loaded top, that is, above everything loaded.
     */
    private boolean isInRange() {
        if (!initFetchDone) return false;
        if (TextUtils.isEmpty(draftText) || TextUtils.isEmpty(jumpUpTime)) return false;

        if (chatWrapper == null) return false;

        if (TextUtils.isEmpty(chatWrapper.topMsgTime)) return false;

        return jumpUpTime.compareTo(chatWrapper.topMsgTime) < 0;
    }

    /**
     * Turns messages into preview entries and returns the index of the one to open, or -1. Types
     * 4, 10, 8 and 15 add one entry each; type 23 adds one per image mark block. The match uses
     * downloadMsgId, and for type 23 also downloadIdOnServer.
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

                // With parameters, the size is parsed. Types 8 and 15 also drop non-image
                // extensions and original emoji, and use fileId as the server id.
                if (fme.paramJson != null) {
                    fme.parseParam();
                    try {
                        // A size that fails to parse leaves mSize at its default.
                        info.mSize = Long.valueOf(fme.size);
                    } catch (NumberFormatException e) {
                    }
                    if (fme.msgType == 8
                            || fme.msgType == 15) {
                        // 发送端保存的原始图不参与预览
                        if (!ImageUitls.isImageExt(fme.ext) || fme.isOriginalEmoji()) continue;
                        info.idOnServer = fme.fileId;
                    }
                }

                info.setMsgId(fme.msgId);
                info.setGroupId(groupId);
                info.isGifType = fme.isGif;
                if (TextUtils.equals(fme.ext, "gif")) info.isGifType = 1;
                // Only type 4 is marked as not from the server; type 15 is flagged as a secure
                // file.
                info.fromServer = fme.msgType == 4 ? 0 : 1;
                info.isSecFile = fme.msgType == 15;

                // Rows with status 3 or 5 can be previewed only from a local path; without one
                // they are skipped.
                if (item.status == 3 || item.status == 5) {
                    if (TextUtils.isEmpty(item.localPath)) continue;
                    info.localPath = item.localPath;
                }

                // Any readable local file replaces the server copy. A SecurityException is logged
                // and the entry is still added.
                try {
                    if (!TextUtils.isEmpty(item.localPath) && new File(item.localPath).isFile()) {
                        info.localPath = item.localPath;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                paths.add(info);

                // The index tracks the last added entry that matches, so with repeats the later
                // one wins.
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

    /**
     * The unread hint shows only with no jump target, after the first fetch, with chatId known and
     * at least 10 unread, and not once the @ hint has taken over. With pre-pull on, loaded rows
     * must also exist.
     */
    private boolean shouldLoadHistory() {
        if (hasHint) return false;

        boolean willGet = TextUtils.isEmpty(targetMsgId)
                && initFetchDone && !TextUtils.isEmpty(chatId)
                && unreadCount >= 10;

        if (TeamConfig.isPrePullMsg()) {
            willGet = willGet && loadedMessages != null
                    && loadedMessages.size() > 0;
        }
        return willGet;
    }

    /**
     * Reads participant ids from the database in the background. Only a non-empty result replaces
     * the group's list, rebinds the title of a type 2 group and re-resolves the chat target;
     * failures are ignored.
     */
    private void loadParticipants() {
        if (group == null) {
            return;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {

            private List<String> participantIds = null;

            @Override
            public void doInBackground(String s) throws AbsException {
                participantIds = XTMessageDataHelper.getParticipantIds(group.groupId);
            }

            @Override
            public void onSuccess(String s) {
                if (participantIds != null && !participantIds.isEmpty()) {
                    group.paticipantIds = participantIds;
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

    /**
     * Turns the withdraw limit into text. 30 minutes uses the minute form, and so does exactly 60.
     * 120 uses the hour form with 2, and 90 uses the hour-minute form with 1 and 30.
     */
    private String formatWithdrawTime() {
        int minutes = AvatarUtils.getWithdrawMinutes();
        String time;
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

    /**
     * A disabled group hides the title button. With group search configured, the button opens
     * search; otherwise it toggles the announcement dropdown, nulling the popup on dismiss and
     * swapping the icon each way.
     */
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
                    if (announcementPopup == null) {
                        initAnnouncementPopup();
                    }
                    // initAnnouncementPopup builds nothing without a group, hence the second null
                    // check.
                    if (announcementPopup != null) {
                        if (!announcementPopup.isShowing()) {
                            announcementPopup.showAsDropDown(titleBar);
                            // Opening the dropdown stops voice playback and fills it at once with
                            // the stored announcement.
                            stopPlayback();
                            showBanner(announcement, true);
                            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_press_title);
                        } else {
                            announcementPopup.dismiss();
                            announcementPopup = null;
                            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
                        }
                    }

                }
            });
        }
    }

    /**
     * Skips a missing or deleted banner, and clears hasAnnouncement so the dialog is not offered
     * twice.
     */
    private void showAnnouncementDialog(ChatBannerBean banner) {
        if (isFinishing()) return;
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

    /**
     * Uses public type 3 when the chat has a publicId, and 0 otherwise.
     */
    private XTMessageDataHelper createMessageHelper() {
        int publicType = 0;

        if (!TextUtils.isEmpty(publicId)) {
            publicType = 3;
        }
        return new XTMessageDataHelper(this, publicType, publicId);
    }

    /**
     * Runs every 100 ms on the UI thread while recording. After 125 ticks it shows "00:12:5" with
     * msgLen 12. At 590 ticks the seconds reach 59, so recording stops and sends with msgLen 59.
     */
    private void tickTimer() {
        if (!isLoading2.get()) return;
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
            pendingSend.msgLen = (int) (lastTypingTime / 10.0);
            // Seconds above 58 end the recording with a send; stopVoiceRecord then raises a length
            // of 58 or 59 to 60.
            if (ss > 58) {
                stopVoiceRecord(true);
            }
        } catch (Exception e) {
            // A formatting or view error also ends the recording and sends what was captured.
            stopVoiceRecord(true);
            e.printStackTrace();
            Logger.e("MyTimer onCreate", "Format string error.");
        }

    }

    /**
     * A deleted banner is treated as none, so the dropdown opens without a source id. It reads
     * group fields, so a group must be loaded.
     */
    private void showAnnouncementPopup(ChatBannerBean data) {
        if (isFinishing()) {
            return;
        }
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

    /**
     * An action with no "?" is launched only as a launchable non-http scheme. Otherwise its query
     * becomes extras: the local camera and gallery functions are handled here (gallery results
     * return under request 1), and anything else starts an intent with the action as data.
     */
    private void handleMenuAction(XtMenu menu) {
        String action = menu.getAndroid();
        String menuName = menu.getName();
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (action != null && !action.contains("?")) {
                if (AppLaunchUtils.canLaunch(action) && !StringUtils.isHttp(action)) {
                    AppLaunchUtils.parseScheme(this, action, null);
                }
                return;
            }
            Map<String, String> extra = UrlParser.parse(action);
            if (action != null && action.startsWith("cloudhub://local")) {
                String func = extra.get("func");
                if (func == null) return;
                if (func.equals("camera")) {
                    openCamera();
                } else if (func.equals("gallery")) {
                    startActivityForResult(DpUtils.getGalleryIntent(this), 1);
                }
                return;
            }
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
                DialogUtils.showConfirmDialog(this, ResourceUtils.getString(R.string.warm_tips_im),
                        String.format(getString(R.string.ext_488), menuName),
                        ResourceUtils.getString(R.string.cancel),
                        null, ResourceUtils.getString(R.string.sure), new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppLaunchUtils.openUrl(ChatActivity.this, menu.getUrl(), null);
                            }
                        });
            }
        }
    }

    /**
     * Marks the keyboard hidden and runs the parked panel step once.
     */
    private void onSoftKeyboardHide() {
        Logger.d("Chat_SoftKB", "onSoftKeyboardHide");

        keyboardShown = Boolean.FALSE;

        if (delayedTask != null) {
            delayedTask.run();
            delayedTask = null;
        }
    }

    /**
     * 恢复草稿到输入框
     */
    private void sendDraftText() {
        // An intent draft wins over the stored one, and only the stored draft brings its mark
        // blocks. Mode 0 is set first so the edit box is visible; the keyboard is hidden
        // afterwards.
        String inputContent = null;
        List<MarkBlock> draftMarkBlocks = null;
        if (!StringUtils.isBlank(draft)) {
            inputContent = draft;
        } else {
            String draft = XTMessageDataHelper.getDraft(this, groupId, publicId);
            if (!TextUtils.isEmpty(draft)) {
                draftMarkBlocks = ImEventHub.parseMarkBlocks(XTMessageDataHelper.getDraftMarks(groupId));
                inputContent = draft;
            }
        }

        if (!TextUtils.isEmpty(inputContent)) {
            setBottomMode(0);
            inputController.setContent(inputContent);
            setInputText(inputEditText, inputContent);
            this.markBlocks = draftMarkBlocks;
            ImEventHub.applyMarkBlocks(getResources(), inputEditText.getText(), this.markBlocks);
            ActivityUtils2.hideSoftInput(this);
        }
    }

    /**
     * 底部栏在表情、加号选中状态时，键盘弹出了（监听键盘的显示）
     */
    private void onSoftKeyboardShow() {
        // Clears the panel's selection, hides the panel and notifies the wrapper.
        Logger.debug("Chat_SoftKB", "onSoftKeyboardShow");
        keyboardShown = true;
        if (inputPanel != null) {
            inputPanel.clearSelection();
            inputPanel.hidePanel();
        }
        if (chatWrapper != null) {
            chatWrapper.onSoftKeyboardShow();
        }
    }

    /**
     * With the keyboard up, hides it and parks the panel in delayedTask. onSoftKeyboardHide runs
     * the task from the insets callback, from the result receiver 200 ms after RESULT_HIDDEN, or
     * at once when the hide call returns false. Without the keyboard, the panel opens now.
     */
    private void hideKeyboardForPanel(View focusedView, final int nextBottomMode) {
        if (isSoftKeyboardShowing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean hideSucc = imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0, new ResultReceiver(new Handler()) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);

                    Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，关闭软键盘成功 resultCode=" + resultCode);

                    if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，关闭软键盘成功，补偿调用一次onSoftKeyboardHide ");
                                onSoftKeyboardHide();

                            }
                        }, 200);
                    }
                }
            });
            Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，调用hideSoftInputFromWindow完毕，hideSucc=" + hideSucc);

            // Set after the hide call. The receiver's extra hide call comes 200 ms later, so it
            // finds the task in place.
            delayedTask = new Runnable() {
                public void run() {
                    inputPanel.showPanel(nextBottomMode);
                }
            };

            // 当前是软键盘弹起状态，但调用hideSoftInputFromWindow方法返回false，可能已经没弹起了，那就直接去设置可见性
            if (!hideSucc) {
                onSoftKeyboardHide();
            }

        } else {
            ActivityUtils2.hideSoftInput(this);
            inputPanel.showPanel(nextBottomMode);
        }
    }

    /**
     * 打开相册
     */
    private void openMediaPicker(Activity mActivity, int activityResult) {
        // The storage check runs first. The picker opens in mode 0 in traceless mode and mode 1
        // otherwise.
        if (!DpUtils.isStorageAvailable()) {
            ToastUtils.show(mActivity, ResourceUtils.getString(R.string.toast_57), Toast.LENGTH_LONG);
            return;
        }

        MediaPickerBuilder.of(this)
                .setMode(hasNewData ? 0 : 1)
                .startForResult(activityResult);
    }

    /**
     * @return 是否可以发送消息
     */
    private boolean updateBottomBarVisibility(Group group) {
        // The bottom bar and its shadow follow isChatBlocked, which also reloads personDetail for
        // type 1 groups.
        boolean show = !isChatBlocked(group);
        findViewById(R.id.xt_chat_ll_bottom).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }


    /**
     * Without an app id, a URL opens as a web page whose menu depends on the relay check. With an
     * app id, a mini app opens if the router accepts it; otherwise a web app starts, with request
     * 15 for app 10541 so its result reloads the app list.
     */
    public static void openAppMenu(Activity activity, XtMenu appMenu, RecMessageItem item,
                                   int dotRead, Group group, PersonDetail detail) {
        if (StringUtils.isBlank(appMenu.getAppid())) {
            if (!ActivityUtils2.isAlive(activity)) {
                return;
            }
            if (!StringUtils.isEmpty(appMenu.getUrl())) {
                WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder()
                        .setUrlParams(appMenu.getUrl())
                        .setTitle(appMenu.getName())
                        .setRecMsg(item)
                        .setRecMsgAttachIndex(dotRead)
                        .setShowMenu(MessageChecker.ifCanRelayOrShare(detail, appMenu.getUrl()))
                        .setGroup(group);
                LightAppUIHelper.goToWeb(activity, builder);
            }
        } else {
            if (MiniAppRouter.gotoMiniAppFromHttpUrl(activity, appMenu.getAppid(), appMenu.getUrl())) {
                return;
            }
            WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder()
                    .setAppId(appMenu.getAppid())
                    .setUrlParams(appMenu.getUrl())
                    .setTitle(appMenu.getName())
                    .setRecMsg(item)
                    .setRecMsgAttachIndex(dotRead)
                    .setGroup(group)
                    .setStartReqCode(TextUtils.equals("10541", appMenu.getAppid()) ? 15 : -1);
            LightAppUIHelper.goToWeb(activity, builder);
        }
    }

    private void updateWorkStatus(Group group, PersonDetail detail) {
        // Runs only with the new status setting and a status JSON. An emoji missing from
        // MentionHelper.emojiIds maps to 0.
        if (!TeamConfig.isNewStatusSetting()) {
            return;
        }
        if (detail == null || TextUtils.isEmpty(detail.workStatusJson)) {
            return;
        }

        StatusInfo statusInfo = new StatusInfo(detail.workStatusJson);
        Integer emodJiId = 0;
        if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
            emodJiId = MentionHelper.emojiIds.get(statusInfo.getEmoji());
            if (emodJiId == null) {
                emodJiId = 0;
            }
        }
        titleBar.setWorkStatus(group, detail, statusInfo, emodJiId);
    }

    /**
     * Builds a type 8 file item. The file name fills the content string, the extension is taken
     * after the path's last dot, and param records name, extension, size and ftype 0. Callers run
     * on an executor, so the send is posted to the UI thread; "/d/report.v2.pdf" gives ext "pdf".
     */
    private void sendFileMessage(final String localPath, final boolean param) {
        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = 8;
        item.content = MessageContent.FILE;
        item.localPath = localPath;
        File file = new File(localPath);
        String to36Bit = file.getName();
        item.content = String.format(getString(R.string.file_name),
                to36Bit);
        if (!TextUtils.isEmpty(to36Bit) && to36Bit.contains(".")) {
            String[] strings = item.localPath.split("\\.");
            item.ext = strings[strings.length - 1];
        }
        try {
            JSONObject json = new JSONObject();
            json.put("isEncrypted", false);
            json.put("name", to36Bit);
            json.put("ext", item.ext);
            json.put("size", file.length());
            json.put("ftype", 0);
            item.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessageItem(item, param);
            }
        });
    }

    /**
     * Runs on an executor and builds an image item; a non-empty sendMsgId reuses that id for a
     * resend. Traceless images go as type 14 and never as originals. Non-originals are compressed
     * first, and original HEIC or HEIF files become JPEG with a 2000 limit.
     */
    private void sendImageMessage(String path, boolean sendOriginImg, String sendMsgId) {
        final SendMessageItem item = new SendMessageItem();
        final boolean param = !TextUtils.isEmpty(sendMsgId);
        if (param) {
            item.msgId = sendMsgId;
        }
        item.groupId = groupId;
        item.toUserId = toUserId;
        // 瞬间阅后即焚
        boolean isTraceless = hasNewData;
        item.msgType = isTraceless ? 14 : 4;
        item.content = isTraceless ? MessageContent.TRACELESS_IMAGE : MessageContent.IMAGE;
        item.traceless = isTraceless;

        item.localPath = path;
        String to36Bit = new File(path).getName();
        if (!TextUtils.isEmpty(to36Bit) && to36Bit.contains(".")) {
            String[] strings = item.localPath.split("\\.");
            item.ext = strings[strings.length - 1];
        }
        boolean isGif = ActivityUtils.isGif(this, path);
        item.isGif = isGif ? 1 : 0;

        boolean sendOrginImg = isGif || sendOriginImg;
        // 瞬间阅后即焚的图片不发送原图
        sendOrginImg = isTraceless ? false : sendOrginImg;

        Logger.info("app-im", "ChatActivity preProcessSendImage, sendOriginImg=" + sendOriginImg
                + ", isGif=" + isGif + ", fileExt=" + item.ext);
        // 如果不发送原图，则先执行压缩
        if (!sendOrginImg) {
            String orgpath = BitmapUtils.compressImage(path);
            if (orgpath != null) {
                item.localPath = orgpath;
            }
        } else if ("heic".equalsIgnoreCase(item.ext)
                || "heif".equalsIgnoreCase(item.ext)) {
            // heic/heif原图先转成jpg
            Logger.info("app-im", "ChatActivity preProcessSendImage, 发送heic/heif原图，执行压缩转换成jpg");
            String compressPath = BitmapUtils.compressToJpg(path, 2000);
            if (compressPath != null) {
                item.localPath = compressPath;
            }
        }

        // The receive form is only needed to name the traceless copy's path.
        RecMessageItem msgRec = item.changeToRec(null);
        File localFile = new File(item.localPath);
        // 生成路径
        if (isTraceless) {
            item.localPath = ActivityUtils.getTracelessImagePath(this, msgRec, localFile);
        }
        // Dimensions come from the final local file; picWidth and picHeight are stored only when
        // both are positive.
        int[] scale = DpUtils.getImageSize(item.localPath);
        item.getBundle().putBoolean("isOriginImage", sendOrginImg);
        try {
            JSONObject json = new JSONObject();
            json.put("isEncrypted", false);
            json.put("name", to36Bit);
            json.put("ext", item.ext);
            json.put("size", localFile.length());
            json.put("ftype", 1);
            if (isGif) {
                json.put("ftype", 2);
                json.put("emojiType", "original");
            }
            if (item.traceless) {
                // 瞬间阅后即焚
                json.put("traceless", item.traceless);
            }

            if (scale[0] > 0 && scale[1] > 0) {
                json.put("picWidth", scale[0]);
                json.put("picHeight", scale[1]);
            }
            // The param keeps msgType 4 even for a traceless item. oriPath and sendOriginImg let
            // resendMessage rebuild the image later.
            json.put("msgType", 4);
            // 记录图片原始路径
            json.put("oriPath", path);
            json.put("sendOriginImg", sendOrginImg);
            item.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UI线程处理
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessageItem(item, param);
            }
        });
    }

    /**
     * Skips an empty id, the fixed XT-10000 id, and a PersonDetail header with negative hasOpened.
     * Ids starting "XT-" or "EXT_" open the public info page; others open the user info page with
     * group context. No header means read-only. The result returns under request 3.
     */
    public static void openUserInfo(Activity context, String userId, HeaderController.Header personDetail, int groupType, boolean isLinkSpaceGroup) {
        if (StringUtils.isEmpty(userId) || userId.equals("XT-10000")) {
            return;
        }

        if (personDetail instanceof PersonDetail) {
            if (((PersonDetail) personDetail).hasOpened < 0) {
                return;
            }
        }

        boolean isReadOnly = personDetail == null;
        Intent intent = new Intent();
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            intent.setClass(context, PublicInfoActivity.class);
        } else {
            intent.setClass(context, XTUserInfoFragmentNewActivity.class);
            intent.putExtra("extra_group_type", groupType);
            intent.putExtra("ParentActivityName", "ChatActivity");
            intent.putExtra("isLinkSpaceGroup", isLinkSpaceGroup);
        }

        intent.putExtra("userId", userId);
        intent.putExtra("header", personDetail);
        intent.putExtra("isFromChat", true);
        intent.putExtra("readOnly", isReadOnly);
        context.startActivityForResult(intent, 3);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Runs off the UI thread because Glide's get() blocks. The thumbnail comes from the media
     * store; failing that, a 300x300 frame saved as JPEG at quality 80; failing that, a one-pixel
     * image copied once from raw resources into the cache.
     */
    private void preProcessSendVideo(final VideoFile videoFile, final boolean selOrigin) {
        String videoThumbPath = VideoThumbHelper.getThumbPath(this, videoFile.getVideoThumbId());
        if (TextUtils.isEmpty(videoThumbPath)) {
            try {
                Bitmap bitmap = com.bumptech.glide.Glide.with(this).asBitmap().load(Uri.fromFile(new File(videoFile.getPath())).toString())
                        .submit(300, 300).get();
                // Each fallback frame gets a new file name stamped with the current millisecond.
                File thumbFile = new File(StoragePaths.getImageCacheDir(), "video_thumb_" + System.currentTimeMillis() + ".jpg");
                OutputStream os = new BufferedOutputStream(new FileOutputStream(thumbFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.close();
                bitmap.recycle();
                videoThumbPath = thumbFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(videoThumbPath)) {
                int resId = R.raw.one_px_pure_black;
                File outFile = new File(StoragePaths.getImageCacheDir(), "one_px_pure_black.png");
                if (!outFile.exists()) {
                    InputStream inputStream = getResources().openRawResource(resId);
                    try {
                        FileUtils.copyInputStreamToFile(inputStream, outFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                videoThumbPath = outFile.getAbsolutePath();
            }
        }
        final String mVideoThumbPath = videoThumbPath;
        // Only the minute and second parts of the millisecond duration are counted; whole hours
        // are not used.
        final int duration = (int) (videoFile.getDuration() / 1000 % 3600);
        // The bundle asks the sender to compress, and records the original choice and the picked
        // file.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("extra_video_need_compress", true);
        bundle.putBoolean("extra_video_sel_origin", selOrigin);
        bundle.putSerializable("extra_media_item", videoFile);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendVideoMessage(videoFile.getPath(), mVideoThumbPath, videoFile.getSize(), duration, bundle);
            }
        });
    }

    /**
     * Looks at the newest media-store image. If it was modified within the last minute, is not the
     * clipboard image and is not already shown, queues message 2 to show it and message 3 to hide
     * it after 15 s, then returns true. Any error returns false.
     */
    private boolean hasRecentScreenshot() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            Calendar afterTime = Calendar.getInstance();
            Date date = new Date();
            afterTime.setTime(date);
            // 1分钟内
            afterTime.add(Calendar.MINUTE, -1);
            String[] projections = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};

            final String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " desc";
            cursor = ChatActivity.this.getContentResolver().query(mImageUri, // Uri
                    projections, // Projection
                    null, // Selection 语句，查询所有，可以按条件过滤
                    null, // 参数
                    orderBy); // 排序语句

            if (cursor != null) {
                if (cursor.getCount() > 0) { // 游标从第一条记录开始
                    cursor.moveToFirst();
                    int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    final String imagePath = cursor.getString(dateIndex);

                    // 忽略剪切板图片
                    if (imagePath.equals(Cache.getClipImagePath())) {
                        return false;
                    }

                    // 如果已经在显示，直接返回
                    if (findViewById(R.id.quick_image_layout).getVisibility() == View.VISIBLE &&
                            imagePath.equals(findViewById(R.id.quick_imageView).getTag())) {
                        return false;
                    }

                    File curFile = new File(imagePath);
                    // 判断1：是否是当前1分钟内的图片
                    if (curFile.exists() && System.currentTimeMillis() - curFile.lastModified() < 1 * 60 * 1000) {
                        // 移除之前的所有消息
                        uiHandler.removeMessages(2);
                        uiHandler.removeMessages(3);
                        // 请求显示截图
                        Message msg = uiHandler.obtainMessage(2);
                        msg.getData().putString("quick_send_img", imagePath);
                        uiHandler.sendMessage(msg);

                        // 15秒自动关闭窗口
                        uiHandler.sendEmptyMessageDelayed(3, 15000L);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("ImageFileObserver", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * 校验公众号未读消息
     */
    private void checkPublicAccountUnread() {
        // Runs only for a public account group whose account has manager 1, and not when opened as
        // a manager chat. A true result sets the badge; anything else hides it. Each outcome also
        // posts a ChatStatusEvent.
        boolean isManagerChat = getIntent().getBooleanExtra("isManagerChat", false);
        if (group != null && group.isPublicAccount() && personDetail != null && personDetail.manager == 1 && !isManagerChat) {
            PublicAccountUnreadRequest request = new PublicAccountUnreadRequest();
            request.publicId = personDetail.id;
            NetManager.getInstance().rxRequest(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<Boolean>>() {
                        @Override
                        public void accept(Response<Boolean> response) {
                            if (response.isSuccess() && response.getResult()) {
                                titleBar.setTopRightBadge();
                                EventDispatcher.getDefault().post(new ChatStatusEvent(response.getResult()));
                            } else {
                                titleBar.hideTopRightBadge();
                                EventDispatcher.getDefault().post(new ChatStatusEvent(false));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            titleBar.hideTopRightBadge();
                            EventDispatcher.getDefault().post(new ChatStatusEvent(false));
                        }
                    });
        }
    }


    /**
     * Shows the record dialog in record or cancel state. The countdown appears when the view model
     * returns a value other than -1. Volume levels 1 to 6 pick the level image; other values keep
     * the last one.
     */
    private void updateRecordingView(String str, int time) {
        int volume = voiceManager.getVolumeLevel();
        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);
        boolean isCancel = isLoading.get();
        int streamType = isCancel ? View.INVISIBLE : View.VISIBLE;

        findViewById(R.id.recording_container).setVisibility(
                streamType);
        findViewById(R.id.recording_cancel_container).setVisibility(isCancel ? View.VISIBLE : View.INVISIBLE);
        if (!isCancel) {
            if (noticeView == null) {
                noticeView = findViewById(R.id.tv_record_count);
            }
            if (viewModel == null || viewModel.getRecordCountdown(time) == -1) {
                noticeView.setVisibility(View.INVISIBLE);
            } else {
                noticeView.setVisibility(View.VISIBLE);
                noticeView.setText(getResources().getString(R.string.record_down_count,
                        viewModel.getRecordCountdown(time)));
            }
            ImageView imageView = findViewById(R.id.recording_amp);
            imageView.getLayoutParams();
            switch (volume) {
                case 1:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_6);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends one attachment, with its rotation, to the filter page. Result 5 sends the first
     * returned image.
     */
    private void openPhotoFilter(Activity activity, String path) {
        ArrayList<StatusAttachment> attachments = new ArrayList<>();
        int angle = ImageUitls.getImageDegree(path, false);
        StatusAttachment attachment = new ImageUrl(path);
        attachment.setThumbUrl(path);
        attachment.setRotateDegree(angle);
        attachments.add(attachment);
        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        intent.putExtra("sl", attachments);
        activity.startActivityForResult(intent, 5);
    }

    /**
     * Swaps in a new group, keeping the old participant ids when the new one has none, and caches
     * type 1 and 2 groups. View updates are posted through uiHandler.
     */
    private void applyGroup(Group g1, boolean updateUi) {
        if (null == g1) return;
        boolean statusChanged = false;
        if (group != null) {
            if (g1.status != group.status) {
                statusChanged = true;
            }
        }
        if (g1.groupType == 1 || g1.groupType == 2) {
            Cache.putGroup(g1);
        }
        List<String> participantIds = new LinkedList<>();
        if (g1.paticipantIds != null && g1.paticipantIds.size() != 0) {
            participantIds = g1.paticipantIds;
        } else {
            if (group != null) {
                participantIds = group.paticipantIds;
            }
        }
        this.group = g1;
        this.group.paticipantIds = participantIds;

        if (viewModel != null) {
            viewModel.setGroup(this.group);
        }
        final boolean changedSnapshot = statusChanged;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chatWrapper != null) {
                    chatWrapper.setGroup(group);
                }
                groupName = group.groupName;
                // A type 2 group without participants loads them first; loadParticipants rebinds
                // the title itself.
                if (group.groupType == 2) {
                    if (group.paticipantIds == null) {
                        loadParticipants();
                    } else {
                        if (updateUi) {
                            bindGroupInfo(group, personDetail, personClickListener);
                        }
                    }
                } else {
                    if (updateUi) {
                        bindGroupInfo(group, personDetail, personClickListener);
                    }
                }

                updateGroupUi(group);

                if (group != null) {
                    if (!group.isEnable()) {
                        titleBar.setAnnouncementVisibility(View.GONE);
                    }
                }

                // Only a status change repaints. Safe mode, a custom watermark or a public account
                // get the watermark; others get the plain chat color.
                if (changedSnapshot) {
                    if (null == group || (!group.isSafeMode()
                            && !TeamConfig.getCustomWatermark()
                            && !group.isPublicAccount())) {
                        rootLayout.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                    } else {
                        WatermarkUtils.apply(ChatActivity.this, rootLayout);
                    }

                }
            }
        });
    }

    /**
     * A negative hasOpened blocks the page. Without a person, the first participant id is used.
     * Request 3 brings back subscription changes.
     */
    private void openPersonInfo(PersonDetail person) {
        if (person != null) {
            if (person.hasOpened < 0) return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        // 用户信息
        if (person != null) {
            intent.putExtra("userId", person.id);
            intent.putExtra("header", person);
        } else if (group != null && group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
            intent.putExtra("userId", group.paticipantIds.get(0));
        }
        intent.putExtra("isFromChat", true);
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
        }
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * One message is checked and collected alone; several are collected together under the group's
     * id, header and name. Multi-select is closed afterwards.
     */
    private void collectMessages(List<RecMessageItem> msgItems) {
        if (msgItems == null || msgItems.size() == 0) {
            ToastUtils.showText(this,getString(R.string.all_msg_cannot_collection));
            return;
        }
        if (msgItems.size() == 1) {
            RecMessageItem mi = msgItems.get(0);
            if (mi != null) {
                if (MessageChecker.isCanCollection(mi)) {
                    CollectionHelper.collect(this,mi);
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        toggleMultiSelect(null, true);
                    }
                } else {
                    ToastUtils.showText(this,getString(R.string.all_msg_cannot_collection));
                }
            }
        } else {
            String fromId = groupId;
            String headImg = group != null ? group.headerUrl : "";
            String title = group != null ? group.groupName : "";
            CollectionHelper.collectAll(this,msgItems, fromId, headImg, title);
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }


    /**
     * Shows text in the bottom banner only for the length of its show animation; the end listener
     * hides it again.
     */
    private void showBottomTag(String tag, View.OnClickListener clickListener) {
        hideAnnouncementPopup();
        bottomLayout2.setVisibility(View.VISIBLE);
        ((TextView) bottomLayout2.findViewById(R.id.tv_left)).setText(tag);
        bottomLayout2.setOnClickListener(clickListener);
        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        bottomLayout2.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomLayout2.clearAnimation();
                bottomLayout2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds the robot page URL. Group "g1", name "Team", not admin and robot "r9" give
     * robot.html?groupId=g1&groupName=Team&groupAdmin=false&redirectToDetail=true&robotId=r9. A
     * soft-deleted robot shows a toast instead.
     */
    public static void openRobotMiniApp(Activity activity, RobotCtoModel robot, String groupId, Group group) {
        if (null != robot && !TextUtils.isEmpty(robot.robotId)) {
            if (robot.softDel == 0) {
                String groupTitle = "";
                boolean groupAdmin = false;
                if (group != null) {
                    groupTitle = !TextUtils.isEmpty(group.groupName) ? group.groupName : "";
                    groupAdmin = group.isGroupManagerIsMe();
                }
                String url = Uri.parse("miniapp://imbu/group/robot.html")
                        .buildUpon()
                        .appendQueryParameter("groupId", groupId)
                        .appendQueryParameter("groupName", groupTitle)
                        .appendQueryParameter("groupAdmin", String.valueOf(groupAdmin))
                        .appendQueryParameter("redirectToDetail", "true")
                        .appendQueryParameter("robotId", robot.robotId)
                        .build()
                        .toString();
                Logger.debug("tester", url);
                MiniAppRouter.startMiniAppWithBuilderDefaults(activity, new MiniAppParams.Builder().setAppId("imbu").setUrl(url));
            } else {
                Toast.makeText(activity, R.string.group_robot_robot_is_removed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * In share mode, any selection is shared and the mode cleared. Otherwise one relayable message
     * is forwarded, using app collection unless the group is external, and several are
     * merge-forwarded under request 101. Multi-select is closed afterwards.
     */
    private void mergeMessages(List<RecMessageItem> msgItems) {
        if (msgItems == null || msgItems.size() == 0) {
            ToastUtils.showText(this,getString(R.string.all_msg_cannot_merge));
            return;
        }
        if (msgItems.size() == 1) {
            if (isScrolling) {
                ActivityUtils.shareMessages(this, msgItems, 0, group);
                isScrolling = false;
            } else {
                RecMessageItem mi = msgItems.get(0);
                if (mi != null) {
                    if (canRelayOrShare(mi)) {
                        boolean useAppCollection = false;

                        if (MessageChecker.ifCanRelay(mi)) {
                            if (group != null) {
                                if (!group.isExtGroup()) {
                                    useAppCollection = true;
                                }
                            }

                            ActivityUtils.forwardMessage(this, mi, 0, group, useAppCollection);
                            if (bottomLayout.getVisibility() == View.VISIBLE) {
                                toggleMultiSelect(null, true);
                            }
                        }
                    } else {
                        ToastUtils.showText(this,getString(R.string.all_msg_cannot_merge));
                    }
                }
            }
        } else {
            if (isScrolling) {
                ActivityUtils.shareMessages(this, msgItems, 0, group);
                isScrolling = false;
            } else {
                ActivityUtils.mergeForwardMessages(this, msgItems, group, 101);
            }
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }

    @SuppressLint("InlinedApi")
    private void startVoiceRecord() {
        if (chatWrapper.audioPlayer.isPlaying()) {
            chatWrapper.audioPlayer.stop();
        }
        if (DelegateHelper.INSTANCE.isUsingMedia()) {
            ToastUtils.showText(this,  getString(R.string.can_not_start_record));
            return;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        if (null == voiceManager) {
            try {
                voiceManager = new VoiceManager(this);
                recordHelper = new RecordCallback() {

                    @Override
                    public void onText(String text) {
                        textBuilder.append(text);
                    }

                    @Override
                    public void onRecordFinished(String filePath, boolean isUsetText, long timeLen) {
                        // A null pendingSend means the stop chose not to send. An empty path drops
                        // the recorder without sending.
                        if (pendingSend == null) return;
                        if (TextUtils.isEmpty(filePath))
                            voiceManager = null;
                        else {
                            pendingSend = MessageBuilder.buildVoiceMessage(
                                    FileConstants.getVoiceDir() + File.separator + filePath,
                                    isUsetText ? textBuilder.toString() : "", pendingSend.msgLen, pendingSend.msgId);
                            if (pendingSend != null) {
                                sendMessage(pendingSend);
                            }
                            voiceManager = null;
                        }
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showText(this,getString(R.string.toast_61));
            }
        }
        // Each recording starts with fresh text and a fresh item. A daemon timer ticks every 100
        // ms after a first 100 ms delay.
        textBuilder = new StringBuilder();
        pendingSend = new SendMessageItem();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The tick fires on the timer thread; posting through the button moves it onto the
                // UI thread.
                subtitleView.post(new Runnable() {
                    @Override
                    public void run() {
                        tickTimer();
                    }
                });
            }
        };
        timer = new Timer(true);
        timer.schedule(timerTask, 100, 100);

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        try {
            // Uses mode 4 when voice transfer is on and 3 otherwise. The running flag is set only
            // after the recorder starts.
            voiceManager.startRecord(TeamConfig.isVoiceTransfer() ? 4 : 3, recordHelper, FileConstants.getVoiceDir());
            isLoading2.set(true);
            subtitleView.setText(R.string.stop_record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the same robot page as openRobotMiniApp, without the soft-delete check.
     */
    public static void openRobotDetail(Activity activity, String robotId, String groupId, Group group) {
        if (TextUtils.isEmpty(robotId)) return;
        String groupTitle = "";
        boolean groupAdmin = false;
        if (group != null) {
            groupTitle = !TextUtils.isEmpty(group.groupName) ? group.groupName : "";
            groupAdmin = group.isGroupManagerIsMe();
        }
        String url = Uri.parse("miniapp://imbu/group/robot.html")
                .buildUpon()
                .appendQueryParameter("groupId", groupId)
                .appendQueryParameter("groupName", groupTitle)
                .appendQueryParameter("groupAdmin", String.valueOf(groupAdmin))
                .appendQueryParameter("redirectToDetail", "true")
                .appendQueryParameter("robotId", robotId)
                .build()
                .toString();
        Logger.debug("tester", url);
        MiniAppRouter.startMiniAppWithBuilderDefaults(activity, new MiniAppParams.Builder().setAppId("imbu").setUrl(url));
    }

    /**
     * Reads the person on the IO scheduler and rebinds the title on the main thread.
     */
    private void loadPersonDetail(String personId) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                personDetail = PersonDao.getInstance().queryPerson(personId, false);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object s) throws Exception {
                        bindGroupInfo(group, personDetail, personClickListener);
                    }
                });
    }

    /**
     * Acts only while a timer exists and blocks the calling thread for 300 ms. It then cancels
     * without sending, discards a recording under 1 s with a toast, or stops with a send, raising
     * 58 or 59 to 60. A release after 0.7 s has msgLen 0 and is discarded.
     */
    private void stopVoiceRecord(boolean doSend) {
        subtitleView.setPressed(false);
        subtitleView.setText(R.string.auto_transfer_text);
        if (timerTask != null || timer != null) {
            isLoading2.set(false);

            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);

            hideRecordDialog();
            SystemClock.sleep(300);
            if (!doSend) {
                voiceManager.stopRecord(false);
                voiceManager = null;
            } else {
                if (pendingSend.msgLen < 1) {
                    // Nulling the item makes onRecordFinished skip the send.
                    pendingSend = null;
                    voiceManager.stopRecord(false);
                    ToastUtils.showResource(MelvenixApplication.getAppContext(),  R.string.msg_audio_recorder_short);
                } else {
                    if (pendingSend.msgLen == 59 || pendingSend.msgLen == 58) {
                        pendingSend.msgLen = 60;
                    }
                    voiceManager.stopRecord(true);
                }
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
                audioManager = null;
            }
            timerTask.cancel();
            timer.cancel();
            timer.purge();
            timerTask = null;
            timer = null;
            lastTypingTime = 0;
        }
    }

    private void checkPublicAccountTips() {
        // A non-manager public account with the fixed XT-10000 id gets its own hint and the
        // default mode.
        if (group != null && group.isPublicAccount()
                && personDetail != null && personDetail.manager != 1) {
            if (!TextUtils.isEmpty(personDetail.id) && personDetail.id.equals("XT-10000")) {
                inputController.setHint(getString(R.string.public_account_xt_10000_input_tips));
                setBottomMode(3);
            }
        }
    }

    public static String stripMarkedPrefix(String content, List<MarkBlock> markBlocks, List<MarkBlock> resultBlocks) {
        String result = content;
        int mbLen = markBlocks.get(0).getLength();
        if (result != null && result.length() >= mbLen) {
            result = result.substring(mbLen);
        }

        List<MarkBlock> resultBlocks2 = new ArrayList<>(markBlocks.size());
        for (MarkBlock mb : markBlocks) {
            if (mb != null) {
                MarkBlock equalMb = new MarkBlock(mb);
                resultBlocks2.add(equalMb);
            }
        }
        // The copy of the first block, the one just stripped, is discarded.
        resultBlocks2.remove(0);
        for (Iterator<MarkBlock> iterator = resultBlocks2.iterator(); iterator.hasNext(); ) {
            MarkBlock mb = iterator.next();
            if (mb != null) {
                if (mb.getStart() - mbLen >= 0) mb.setStart(mb.getStart() - mbLen);
                else {
                    iterator.remove();
                }
            }
        }
        resultBlocks.addAll(resultBlocks2);
        return result;
    }

    /**
     * Called on pause. Passes the input text and its marks, minus a leading mark, to
     * XTMessageDataHelper.sendTextMessage.
     */
    private void sendTextMessage() {
        String text = inputEditText.getText().toString();

        List<MarkBlock> mbs = markBlocks;

        if (ImEventHub.startsWithMark(mbs)) {
            // 这里需要剔除多余的“@”
            List<MarkBlock> mbsCopy = new ArrayList<>();
            text = stripMarkedPrefix(text, mbs, mbsCopy);

            mbs = mbsCopy;
        }
        XTMessageDataHelper
                .sendTextMessage(this,
                        groupId,
                        publicId,
                        text,
                        ImEventHub.toJson(mbs));
    }

    // 打开原生文件选择框
    private void openFileSelector() {
        // The result returns under request 4. The secure-file option is on by default; a fixed
        // user id, ids ending with AvatarUtils.ID_SUFFIX and external groups turn it off.
        Intent intent = new Intent(this, MyFileActivity.class);
        intent.putExtra("selectFileMode", true);

        // 默认加签
        String showSign = "true";
        if (toUserId != null) {
            if (toUserId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || toUserId.endsWith(AvatarUtils.ID_SUFFIX)) {
                showSign = "false";
            }
        }

        // 外部群不加签
        if (showSign.equals("true")) {
            if (group != null && group.isExtGroup()) {
                showSign = "false";
            }
        }
        intent.putExtra("extra_show_secfile", Boolean.parseBoolean(showSign));

        startActivityForResult(intent, 4);
    }

    /**
     * 发送选择的文件
     */
    private void sendSelectedFiles(List<FileEntry> files) {
        // Each file is sent on the general executor as a video, image or plain file. Any throwable
        // is rethrown unchecked.
        try {
            if (CollectionUtils.isEmpty(files))
                return;
            for (int i = 0; i < files.size(); i++) {
                FileEntry file = files.get(i);

                String extension;
                if (file != null) {
                    String path = file.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        extension = FilenameUtils.getExtension(path).toLowerCase();
                        // mp4 and mov files count as video only when the MIME type agrees and
                        // reading the metadata succeeds. An unparseable duration becomes 0.
                        if ("mp4".equals(extension) || "mov".equals(extension)) {
                            MediaMetadataRetriever retr = new MediaMetadataRetriever();
                            VideoFile vf = null;
                            try {
                                retr.setDataSource(path);
                                String ext = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                                if ("video/mp4".equals(ext) || "video/quicktime".equals(ext)) {
                                    vf = new VideoFile();
                                    String length = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    long videoDuration = 0;
                                    try {
                                        videoDuration = Long.parseLong(length);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    vf.setLocalId(-1);
                                    vf.setVideoThumbId(-1);
                                    vf.setPath(path);
                                    vf.setDuration(videoDuration);
                                    vf.setSize(file.getSize());
                                }
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            } finally {
                                retr.release();
                            }
                            if (vf != null) {
                                final VideoFile videoCopy = vf;
                                ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        preProcessSendVideo(videoCopy, false);
                                    }
                                });
                            } else
                                ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendFileMessage(path, false);
                                    }
                                });
                        } else {
                            // An image needs both an image extension and content that decodes
                            // as a picture. Anything else goes as a file.
                            if (ImageUitls.isImageExt(extension) && DpUtils.getImageSize(path)[0] > 0) {//只处理图片文件
                                ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendImageMessage(path, false, null);
                                    }
                                });
                            } else {
                                ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendFileMessage(path, false);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private void resetInputBackground() {
        // Only leaves important mode; a normal input is left untouched.
        if (important) {
            important = false;
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputController.setHint("");
        }
    }

    /**
     * Writes inputType onto the group at once and into the database in the background, ignoring
     * the outcome.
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
     * Adds one equal-weight button per menu item, each tagged with its XtMenu. "menu" items with
     * sub-items also get an icon and a popup stored by id.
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
                if (subMenuItems.size() == 0) {
                    continue;
                }
                Drawable drawable = this.getResources().getDrawable(R.drawable.message_tip_situation);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                menuBtn.setCompoundDrawables(drawable, null, null, null);

                MenuPopup dialog = new MenuPopup(this, menuClickListener, subMenuItems);
                menuPopups.put(menuItem.getId(), dialog);
            }
        }
    }

    /**
     * Videos and pictures go through the upload executor with the original flag; other media types
     * are ignored.
     */
    private void processMediaFiles(boolean isOriPic, final List<BMediaFile> mediaFiles) {
        for (final BMediaFile file : mediaFiles) {
            if (file instanceof VideoFile) {
                ImSdkUtils.getImageUploadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        preProcessSendVideo((VideoFile) file, isOriPic);
                    }
                });
            } else if (file instanceof PictureFile) {
                ImSdkUtils.getImageUploadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendImageMessage(file.getPath(), isOriPic, null);
                    }
                });
            }
        }
    }

    /**
     * Once the camera permission is granted, a new image name is saved to Cache and the camera
     * writes there. The result returns under request 2.
     */
    private void openCamera() {
        requestCameraPermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> permissions) {
                capturePath = ImageFileUtils.createImageName(null);
                Cache.saveCaptureName(capturePath);
                String path = StoragePaths.getCameraDir() + capturePath;
                DpUtils.startCamera(ChatActivity.this, 2, new File(path));
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> permissions) {
            }
        });
    }

    /**
     * The remark page's result comes back under request 31.
     */
    private void startMobileSignRemark(double latitude, double longitude, String featureName, String address) {
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_feature_name", featureName);
        intent.putExtra("mobile_sign_address", address);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.setClass(this, MobileSignAddRemarkActivity.class);
        startActivityForResult(intent, 31);
    }

    /**
     * Handles the edited image from request 37. A save path different from the capture deletes the
     * capture, a pending quick screenshot (message 2) is dropped, and the edited file is sent.
     */
    private void handleEditedImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra("IMAGE_URI");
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
                        handler.removeMessages(2);
                    }
                    sendLocalFile(savePath, false);
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }

    /** Typed marks and a quote go with the cleared input. */
    private void resetInputState() {
        markBlocks = null;
        draftMessage = null;
        restoreInputMode();
    }

    /**
     * Runtime exceptions pass through as they are; anything else is wrapped.
     */
    private static RuntimeException rethrowUnchecked(Throwable thrown) {
        return thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
    }

    /**
     * Leaves traceless mode: voice returns at full alpha, the normal box and the full-size entry
     * come back, the hint empties and the cap becomes 100000 characters.
     */
    private void restoreInputMode() {
        if (hasNewData) {
            hasNewData = false;
            voiceButton.setEnabled(true);
            voiceButton.setAlpha(255);
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);

            bigInputContainer.setVisibility(View.VISIBLE);

            inputController.setHint("");
            inputEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(100000)
            });//输入长度取消限制
        }
    }

    private void showHintToast() {
        ToastUtils.show(this, getString(R.string.ext_495));
    }

    /**
     * Builds the chat from fields already read: tracking, title, wrapper, view model and sender.
     * It then takes the group path (sync, local history or jump, extras) or the direct-person
     * path, then sets up the input bar, network bar, draft, watermark and background requests.
     * isActive turns true partway, after the wrapper and view model exist.
     */
    final void initChatData(Bundle savedInstanceState) {
        ChatGroupTracker.setCurrentGroup(groupId);
        UserPrefs.setCurrentGroupId(groupId);
        chatGroupId = GroupIdUtils.normalize(chatGroupId);
        if (group != null) {
            chatType = group.groupType;
        }

        initTitleBar();

        chatWrapper = new ChatWrapper(this, groupId, publicId, toUserId
                , personDetail, group, isCreate, extraData);
        voicePresenter = chatWrapper.audioPlayer;
        // The delete and merge buttons are enabled once any rows load.
        chatWrapper.setOnMessagesLoadedListener(new ChatWrapper.OnMessagesLoadedListener() {
            @Override
            public void onMessagesLoaded(List<RecMessageItem> list) {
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


        // The callback keeps only a weak reference to this activity.
        chatController = new ChatMsgSender(groupId, toUserId, publicId, new ChatCallback(this));

        if (null != group) {
            if (group.groupType == 1) {
                chatController.setSingleChat(true);
            }
        }

        if (!StringUtils.isEmpty(groupId)) {
            // Under the new sync with a last-read id, that id becomes the anchor and is marked
            // read in the database. Otherwise the group syncs after 1 s.
            if (TeamConfig.isNewSyncEnabled() && null != group && !TextUtils.isEmpty(group.lastReadMsgId)) {
                if (anchorMsgId == null) {
                    anchorMsgId = group.lastReadMsgId;
                }
                ImSdkUtils.getDbExecutor().execute(new Runnable() {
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

            if (group != null && group.groupType == 2) {
                titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                updateAnnouncementButton();
            }

            if (group != null && (group.groupType == 1
                    || group.groupType == 2)) {
                ActivityUtils.onGroupOpened(group);
            }

            // For an external group, the external person map is read from the database and the
            // list refreshed.
            if (group != null && group.isExtGroup()) {
                ImSdkUtils.getDbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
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

            // Group nicknames are loaded off the main thread and applied the same way.
            if (group != null) {
                ImSdkUtils.getDbExecutor().execute(new Runnable() {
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

            // With no jump target, local history is read off the main thread. The fetch then
            // continues from it and the fetching indicator is scheduled.
            if (TextUtils.isEmpty(targetMsgId)) {
                ImSdkUtils.getDbExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<RecMessageItem> items = chatWrapper.loadLocalMessages(groupId
                                , group == null ? null : group.lastMsgSendTime);
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        // Under the new sync, the first row with syncFlag 1 is marked as both
                        // synced and read.
                        if (TeamConfig.isNewSyncEnabled() && SyncSettings.isEnabled()) {
                            RecMessageItem recMessageItem = DpUtils.find(items,
                                    new DpUtils.Predicate<RecMessageItem>() {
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
                        final List<RecMessageItem> finalItems = items;
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                chatWrapper.setMessages(finalItems);
                                String msgId = chatWrapper.getLastSyncMsgId();
                                // 101: nothing cached locally, 102: continue from the latest cached message
                                if (TextUtils.isEmpty(msgId)) {
                                    chatController.loadMessages("", "new", 101);
                                } else {
                                    String sessionId = ChatMsgSender.createClientId();
                                    chatController.loadMessages(msgId, sessionId, 102);
                                }
                                scheduleRefresh();
                            }
                        });
                    }
                });
            } else {
                chatWrapper.locateMessage(targetMsgId);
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

        // Only a fresh start restores the draft; a recreated screen uses the quote and marks saved
        // in its state instead.
        if (savedInstanceState == null) {
            sendDraftText();
        }

        isActive = true;

        // A newcomer greeting needs a known person and an input panel.
        if (this.personDetail != null && this.isFromNewMembers) {
            if (inputPanel != null) {
                EmotionItem emotionItem = EmotionManager.getInstance().findByKey("xiaoluo_hi");
                if (emotionItem != null) {
                    sendEmojiFile(emotionItem.getName(), emotionItem.getUrl(), emotionItem.getExtParam());
                }
            }
        }
        chatLayout = (ViewGroup) findViewById(R.id.chat_lay);
        // Safe mode, a custom watermark, a public account, or a direct chat without a group gets
        // the watermark; everything else gets the plain background.
        if (group != null && (group.isSafeMode() || TeamConfig.getCustomWatermark() || group.isPublicAccount()) ||
                (null == group && !TextUtils.isEmpty(toUserId))) {
            WatermarkUtils.apply(this, chatLayout);
        } else {
            chatLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.chat_bg));
        }
        if (isFromCustomerService && !StringUtils.isBlank(customerServiceEventData)) {
            viewModel.sendSharedData(groupId, toUserId, customerServiceEventData, this);
        }
        // For the fixed user id, or on the very first open, the bar starts in default mode with
        // the panel open. The intent goes to the view model 500 ms later.
        if ((toUserId != null && toUserId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"))
                || AppPrefs.isFirstOpen("first_open_plus")) {
            setBottomMode(3);
            hasRecentScreenshot();
            inputPanel.showPanel();
            AppPrefs.markOpened("first_open_plus");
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

        // For public account chats, the account id comes from personDetail, then from an "XT-"
        // contactId, then from an "XT-" toUserId. The account is fetched off the main thread.
        if (Group.isPublicAccount(chatType)) {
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
                ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        PublicAccountsInfoRequest publicAccountsInfoRequest = new PublicAccountsInfoRequest();
                        JSONArray id = new JSONArray();
                        id.put(publicAccountId);
                        publicAccountsInfoRequest.ids = id.toString();
                        PublicAccountResponse getPaticipantResponse = new PublicAccountResponse();
                        NetClient.send(publicAccountsInfoRequest, getPaticipantResponse);
                        // A failed response leaves person, group and menu as they were.
                        if (!getPaticipantResponse.isSuccess()) {
                            return;
                        }
                        List<PersonDetail> persons = getPaticipantResponse.accounts;
                        if (persons != null && persons.size() > 0) {
                            PersonDetail pd = getPaticipantResponse.accounts.get(0);
                            if (pd == null) {
                                return;
                            }
                            // The fetched account replaces the person, renames the group and sets
                            // its avatar and menu. The UI step rebinds the title and rebuilds the
                            // input bar.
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
                                    Group tempG;
                                    // Without a group, a new Group of type 3 and status 3 decides
                                    // the bottom bar.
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
                            PersonDao.getInstance().savePersons(Collections.singletonList(pd), false);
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
        EventBus.getInstance().register(dataHolder2);

        refreshBanners();

        // With the "auto" extra, the draft already in the input is sent at once.
        if (autoSend && !TextUtils.isEmpty(draft)) {
            sendInputText();
        }

        refreshDraftIndicator();

        // In type 2 chats under the new sync, known mentions show the @ hint at once. Otherwise a
        // group flagged with mentions fetches them from its last-read id.
        if (TeamConfig.isNewSyncEnabled() && chatType == 2) {
            if (atMeMessages != null && atMeMessages.size() > 0) {
                updateHintBar();
            } else if (group != null && group.isHasMention()) {
                NetManager.getInstance().sendRequest(
                        new GetAtMeMsgOfGroupRequest(group.groupId, group.lastReadMsgId,
                                new Response.Listener<List<GetAtMeMsgOfGroupRequest.AtMeMessage>>() {
                                    @Override
                                    protected void onSuccess(List<GetAtMeMsgOfGroupRequest.AtMeMessage> result) {
                                        Logger.info("yzj-im", "ChatActivity fetch at me msgs success, count = "
                                                + (result == null ? 0 : result.size()));

                                        // Results arriving after destroy are dropped.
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

        // An external type 1 chat checks its first participant, reading the ids from the database
        // when the group has none.
        if (group != null && group.groupType == 1 && group.isExtGroup()) {
            if (group.paticipantIds != null && group.paticipantIds.size() > 0) {
                checkSpaceMainUser(group.paticipantIds.get(0));
            } else if (!TextUtils.isEmpty(group.groupId)) {
                ImSdkUtils.getDbExecutor().execute(new Runnable() {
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
            String[] split = group.getParamFields();
            quickReplyField = split[0];
            quickReplyValue = split[1];
        }

        // Card updates are fetched when the local stamp lags the remote one. With remote 50000 and
        // no local stamp, the fetch covers 40000 to 50000, with 1 as the final argument.
        if (group != null) {
            long localCardTimestamp = SyncTimestampStore.getLocalCardTimestamp(this, group.groupId);
            long remoteCardTimestamp = SyncTimestampStore.getRemoteCardTimestamp(this, group.groupId);
            if (localCardTimestamp < remoteCardTimestamp) {
                // nothing fetched yet: only look back 10 seconds
                if (localCardTimestamp == 0) {
                    localCardTimestamp = remoteCardTimestamp - 10000L;
                }
                CardMsgHelper.fetchCardIdList(group.groupId, localCardTimestamp, remoteCardTimestamp, 1);
            }
        }
    }

    private void hideRecordDialog() {
        findViewById(R.id.record_dialog).setVisibility(View.GONE);
    }


    /**
     * 构建功能面板，使用 inputPanel
     */
    private void buildFunctionMenu() {
        // Group apps map each name to (icon URL, item). A later app with the same name replaces
        // the earlier value but keeps its position. A manager also gets an add item under the
        // empty key, opening app 10541.
        LinkedHashMap funcMap =
                new LinkedHashMap<>();
        if (appList != null && appList.size() > 0) {
            for (int i = 0; i < appList.size(); i++) {
                //添加应用模块
                Object pair = new Pair<>(appList.get(i).getIconUrl(),
                        appList.get(i));
                funcMap.put(appList.get(i).getAppName(), pair);
            }
            if (group != null && group.isGroupManagerIsMe()) {
                final AppMessageItem addItem = new AppMessageItem();
                addItem.setIconUrl("inbox_btn_add_normal");
                addItem.setAppUrl("cloudhub://lightapp?appid=10541");
                addItem.setAppName(
                        getString(R.string.sessison_func_add_light_app));
                Object pairAdd = new Pair<>("inbox_btn_add_normal",
                        addItem);
                funcMap.put("", pairAdd);
            }
        }

        LinkedHashMap defaultfuncMap =
                new LinkedHashMap<>();
        // The image, camera, video and disk defaults are used only when there are no group apps.
        if (funcMap.size() <= 0) {
            defaultfuncMap.put(R.string.multexpression_item_image,
                    new Pair<>(R.drawable.inbox_btn_picture_normal,
                            getString(R.string.multexpression_item_image)));
            defaultfuncMap.put(R.string.multexpression_item_camera,
                    new Pair<>(R.drawable.inbox_btn_camera_normal,
                            getString(R.string.multexpression_item_camera)));
            defaultfuncMap.put(R.string.multexpression_item_video,
                    new Pair<>(R.drawable.selector_inbox_btn_video,
                            getString(R.string.multexpression_item_video)));
            defaultfuncMap.put(R.string.multexpression_item_yunpan,
                    new Pair<>(R.drawable.inbox_btn_document_yunpan,
                            getString(R.string.multexpression_item_yunpan)));
        }


        // A new panel is built on every call; clicks are dispatched by string id.
        inputPanel = new InputPanel(this, inputEditText,
                defaultfuncMap, funcMap, false);

        // 只预加载一次
        if (!pendingFlag) {
            inputPanel.preload();
            pendingFlag = true;
        }

        inputPanel.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.INSTANCE.trace("67", null);
            }
        });
        inputPanel.setOnEmojiSendListener(new InputPanel.OnEmojiSendListener() {
            @Override
            public void onSend(String picUrl, String text, String unlockUrl) {
                sendEmojiFile(picUrl, text, unlockUrl);
            }
        });
        inputPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                int tagId = (Integer) ((View) v.getTag()).getTag();
                switch (tagId) {
                    case R.string.multexpression_item_image:
                        inputPanel.hidePanel();
                        openImagePicker();
                        break;
                    case R.string.multexpression_item_camera:
                        if (!DeviceUtils.isCameraAvailable()) {
                            ToastUtils.show(ChatActivity.this,
                                    ResourceUtils.getString(R.string.toast_57),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        inputPanel.hidePanel();
                        openCamera();
                        break;
                    case R.string.multexpression_item_file:
                    case R.string.multexpression_item_yunpan:
                        inputPanel.hidePanel();
                        openFileSelector();
                        break;
                    case R.string.multexpression_item_video:
                        // Video needs camera, audio and storage. Missing permissions are requested
                        // under 1005, and the grant path in onRequestPermissionsResult starts
                        // recording.
                        if (!PermissionUtils.hasPermissions(ChatActivity.this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            PermissionUtils.requestPermissions(ChatActivity.this, 1005, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        requestStoragePermission(new PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> allowed) {
                                CameraPicker.startVideo(ChatActivity.this, 13);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> denied) {

                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        inputPanel.setPanelListener(panelListener);
        // Refreshes the dot on the function button.
        updateManagerBadge(true);
    }

    /**
     * 切換到重要消息模式
     */
    private void toggleImportantMode() {
        // Marks are reapplied to the text before the mode flips.
        refreshMarkBlocks();

        important = !important;
        if (important) {
            inputBarLayout.setBackgroundResource(
                    R.drawable.bg_messge_bottom_box_important);
            inputController.setTipRes(R.string.message_important_tip);
        } else {
            inputBarLayout.setBackgroundResource(
                    R.drawable.bg_messge_bottom_box_normal);
            inputController.setHint("");
        }
    }

    /**
     * 滑入显示 countView
     */
    private void showNewMessageHint() {
        // Slides the hint in from 100 dp to the right over 200 ms.
        countView.setVisibility(View.VISIBLE);
        countView.setTranslationX(DensityUtils.dip2px(this, 100.0F));
        countView.animate().translationX(0.0F)
                .setInterpolator(new DecelerateInterpolator()).setDuration(200L).start();
    }

    private void stopPlayback() {
        if (voicePresenter != null && voicePresenter.isPlaying()) {
            voicePresenter.stop();
        }
    }

    private void refreshMarkBlocks() {
        ImEventHub.applyMarkBlocks(getResources(), inputEditText.getText(), markBlocks);
    }

    /**
     * 在后台线程加载会话数据
     */
    private void loadChatDataAsync(Bundle bundle) {
        // The loader runs on the database executor with the saved-state bundle.
        ImSdkUtils.getDbExecutor().execute(new ChatActivityGroupLoader(ChatActivity.this, bundle));
    }

    /**
     * 语音输入模式下切回默认模式.
     * @return 是否处于语音输入模式
     */
    private boolean exitVoiceModeIfActive() {
        //如果语音输入模式中 先返回默认模式
        if (voiceButton != null) {
            // A missing tag counts as not in voice mode.
            boolean isVoiceMode = false;
            final Object object = voiceButton.getTag();
            if (null != object) {
                isVoiceMode = (boolean) object;
            }
            if (isVoiceMode) {
                setBottomMode(3);// 默认模式
                return true;
            }
        }
        return false;
    }

    /**
     * 切换无痕模式
     */
    private void toggleTracelessMode() {
        // Turning it on clears important mode, sets default mode, dims and disables voice (alpha
        // 115 of 255), hides the full-screen entry and caps input at 140 characters. Turning it
        // off restores a 10000 cap.
        important = false;
        hasNewData = !hasNewData;
        if (hasNewData) {
            setBottomMode(3);// 默认模式
            voiceButton.setEnabled(false);
            voiceButton.setAlpha(115);
            inputBarLayout.setBackgroundResource(
                    R.drawable.bg_messge_bottom_box_traceless);
            bigInputContainer.setVisibility(View.GONE);
            inputController.setTipRes(R.string.message_traceless_hint);
            inputEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(140)
            });
        } else {
            inputBarLayout.setBackgroundResource(
                    R.drawable.bg_messge_bottom_box_normal);
            inputController.setHint("");
            bigInputContainer.setVisibility(View.VISIBLE);
            voiceButton.setAlpha(255);
            voiceButton.setEnabled(true);
            inputEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10000)
            });
        }
    }

    /**
     * 显示个人信息.
     */
    private void showPersonCard() {
        // The presenter is created and attached on first use.
        if (personDetail == null) {
            return;
        }
        if (personCardPresenter == null) {
            personCardPresenter = new PersonCardPresenter();
            personCardPresenter.attach(this);
        }
        personCardPresenter.show(personDetail);
    }

    /**
     * Posts the URL to the parseHtml endpoint. A JSON reply turns the item into a type 7 link card
     * built from title, description and image, then onSuccess runs. A failed request or an
     * unparseable reply runs onFailure.
     */
    private void sendParsedLinkMessage(SendMessageItem item, String urlStr, Runnable onSuccess, Runnable onFailure) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("url", urlStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONRequest request = new JSONRequest("openapi/client/v1/groupassist/rest/parseHtml",
                object.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (object == null) {
                    //解析错误
                    onFail(null);
                    return;
                }
                String title = object.optString("title");
                String content = object.optString("description");
                String imageUrl = object.optString("image");
                item.msgType = 7;
                item.content = title;
                JSONObject paramObject = new JSONObject();
                try {
                    paramObject.put("title", title);
                    paramObject.put("thumbUrl", imageUrl);
                    paramObject.put("appName", "");
                    paramObject.put("webpageUrl", urlStr);
                    paramObject.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                item.param = paramObject.toString();
                Runnable run = onSuccess;
                if (run != null) {
                    run.run();
                }

            }

            @Override
            protected void onFail(NetworkException arg0) {
                Runnable run = onFailure;
                if (run != null) {
                    run.run();
                }
            }
        });

        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Mode switch that never opens the keyboard.
     */
    private void setBottomMode(int mode) {
        switchBottomMode(mode, false);
    }

    /**
     * tab 切换模式,底部消息栏
     *
     * @param mode             0:输入框 1:录音模式 2:应用模式 3:默认模式
     * @param needOpenInputKey 是否需要弹出输入框
     */
    private void switchBottomMode(final int mode, final boolean needOpenInputKey) {
        // 避免做重复的操作
        if (currentMode == mode) {
            return;
        }
        currentMode = mode;

        switch (mode) {
            case MODE_TEXT: // 文字模式
                inputType = 0;
                // The @ button shows only with more than one participant.
                aiteButton.setVisibility(group != null && group.paticipantIds != null && group.paticipantIds.size() > 1 ? View.VISIBLE : View.GONE);
                bottomLayout3.setVisibility(View.GONE);
                disabledInputBar.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputContainer.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                modeButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setSelected(false);
                voiceButton.setTag(false);
                if (needOpenInputKey) {
                    // 请求焦点
                    inputEditText.requestFocus();
                    // No delay when resumed; 100 ms otherwise.
                    runWithDelay(new Runnable() {

                        @Override
                        public void run() {
                            // 显示键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(inputEditText,
                                    InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, isResumed() ? 0 : 100);
                }
                break;
            case MODE_VOICE: // 录音模式
                inputType = 2;
                ActivityUtils2.hideSoftInput(ChatActivity.this);
                inputPanel.hidePanel();

                bottomLayout3.setVisibility(View.GONE);
                disabledInputBar.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bigInputContainer.setVisibility(View.GONE);
                subtitleView.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                modeButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setSelected(true);
                voiceButton.setTag(true);
                break;
            // App mode leaves inputType, sendButton and the voiceButton tag as the previous mode
            // set them. exitVoiceModeIfActive therefore still reports voice mode if app mode was
            // entered from voice.
            case MODE_APP: // 应用模式
                ActivityUtils2.hideSoftInput(this);
                bottomLayout3.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bigInputContainer.setVisibility(View.GONE);
                disabledInputBar.setVisibility(View.GONE);
                modeButton.setImageResource(R.drawable.selector_message_btn_menu_up);
                aiteButton.setVisibility(View.GONE);
                break;
            case MODE_DEFAULT: // 默认模式
                inputType = 0;
                aiteButton.setVisibility(group != null && group.paticipantIds != null && group.paticipantIds.size() > 1 ? View.VISIBLE : View.GONE);
                bottomLayout3.setVisibility(View.GONE);
                disabledInputBar.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputContainer.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                modeButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                voiceButton.setVisibility(View.VISIBLE);
                voiceButton.setSelected(false);
                voiceButton.setTag(false);
                break;
            default:
                break;
        }
    }

    private void initAnnouncementPopup() {
        if (group != null) {
            announcementPopup = new AnnouncementPopupWindow(this);
        }
    }

    /**
     * A lone "@" is set as "@ " and the space is then removed, leaving "@" with the cursor at 1.
     * Other text is set with the cursor at its end; null leaves the cursor alone.
     */
    public static void setInputText(EditText inputEditText, @Nullable String input){
        if ("@".equals(input)){
            String str = input + " ";
            inputEditText.setText(str);
            inputEditText.setSelection(str.length());
            inputEditText.getText().replace(str.length()-1,str.length(),"");
        }else{
            inputEditText.setText(input);
            if (input != null){
                inputEditText.setSelection(input.length());
            }
        }
    }

    /**
     * Without a group id the plain icon shows. Otherwise the stored draft is read off the main
     * thread, and a non-empty one shows the draft label instead.
     */
    private void refreshDraftIndicator() {
        if (TextUtils.isEmpty(groupId)) {
            draftTextView.setVisibility(View.GONE);
            bigInputIcon.setVisibility(View.VISIBLE);
            return;
        }

        ImSdkUtils.getDbExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final String tempDraft = XTMessageDataHelper.getDraft(ChatActivity.this, groupId, publicId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(tempDraft)) {
                            draftTextView.setVisibility(View.GONE);
                            bigInputIcon.setVisibility(View.VISIBLE);
                        } else {
                            bigInputIcon.setVisibility(View.GONE);
                            draftTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示文字输入模式
     */
    private void showTextInput() {
        setBottomMode(MODE_TEXT);
        inputEditText.requestFocus();
    }

    /**
     * 设置点击监听器
     */
    private void bindClickListeners() {
        modeButton.setOnClickListener(bottomClickListener);
        voiceButton.setOnClickListener(bottomClickListener);
        detailsButton.setOnClickListener(bottomClickListener);
        aiteButton.setOnClickListener(bottomClickListener);
        faceButton.setOnClickListener(bottomClickListener);
        picButton.setOnClickListener(bottomClickListener);
        sendButton.setOnClickListener(bottomClickListener);

        // 录音的触摸事件
        findViewById(R.id.record_dialog).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent
                            event) {
                        return true;
                    }
                });


        subtitleView.setOnTouchListener(new View.OnTouchListener() {
            private final int LIMIT_DISTANCE = DensityUtils.dip2px(getApplicationContext(), 100.0F);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Recording starts only after the permission check answers. A denial requests the
                // permission as 101 on Android M and later, and shows a toast.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下开始录音
                    PermissionCallbackUtils.checkRecordAudio(new PermissionCallbackUtils.PermissionResultListener() {
                        @Override
                        public void onResult(boolean isGranted) {
                            if (isGranted) {
                                subtitleView.setPressed(true);
                                isLoading.set(false);
                                startVoiceRecord();
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    ChatActivity.this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                                }
                                ToastUtils.show(ChatActivity.this, ChatActivity.this.getString(R.string.toast_59));
                            }
                        }
                    });

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 松开结束录音
                    if (event.getY() < -LIMIT_DISTANCE) {
                        stopVoiceRecord(false);
                    } else {
                        stopVoiceRecord(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 根据是否需要上划，进行不同的处理
                    if(event.getY() < -LIMIT_DISTANCE) {
                        isLoading.set(true);
                    } else {
                        isLoading.set(false);
                    }
                }
                return true;
            }
        });

    }

    /**
     * 初始化底部视图
     */
    private void initViews() {
        // inputController and buildFunctionMenu come last because both need the send button and
        // edit box found above.
        modeButton = findViewById(R.id.chat_bottom_btn_mode);
        voiceButton = findViewById(R.id.chat_bottom_btn_voice);
        detailsButton = findViewById(R.id.chat_bottom_btn_more);
        aiteButton = findViewById(R.id.chat_bottom_btn_aite);
        faceButton = findViewById(R.id.chat_bottom_btn_face);
        picButton = findViewById(R.id.chat_bottom_btn_pic);
        inputEditText =  findViewById(R.id.chat_bottom_edit_input);
        inputBarLayout =  findViewById(R.id.chat_bottom_rl_input);
        inputEditText.addTextChangedListener(textWatcher);
        inputWatcher = ImEventHub.createTextWatcher(inputEditText, this);
        bigInputContainer = findViewById(R.id.fl_enter_big_input);
        bigInputIcon =  findViewById(R.id.iv_enter_big_input);
        draftTextView =  findViewById(R.id.tv_enter_big_input_draft);
        disabledInputBar =  findViewById(R.id.chat_bottom_ll_tab);
        tabBarLayout = findViewById(R.id.chat_bottom_ll_tab);
        rootLayout = findViewById(R.id.chat_lay);
        backgroundLayout = rootLayout;
        bottomLayout3 =  findViewById(R.id.chat_bottom_ll_mainMenu);
        sendButton =  findViewById(R.id.chat_bottom_btn_send);
        subtitleView =  findViewById(R.id.chat_bottom_btn_voice_send);

        bottomBar =  findViewById(R.id.msg_bottom);
        bottomLayout =  findViewById(R.id.msg_more_bottom);

        deleteContainer =  findViewById(R.id.delete_msg);
        emotionFrame =  findViewById(R.id.merge_msg);
        forwardMsgLayout =  findViewById(R.id.forward_msg);
        collectionContainer = findViewById(R.id.collection_msg);

        avatarView =  findViewById(R.id.delete_msg_image_view);
        closeImage =  findViewById(R.id.merge_msg_image_view);
        avatarImage =  findViewById(R.id.collection_msg_image_view);
        forwardMsgText =  findViewById(R.id.forward_msg_text_view);
        faceFrame = findViewById(R.id.session_function_item_layout);
        atLayout =  findViewById(R.id.tag_bottom);
        bottomLayout2 =  findViewById(R.id.collection_banner);
        goToTagView = findViewById(R.id.go_to_tag);
        goToTagView.setOnClickListener(bottomClickListener);
        deleteContainer.setOnClickListener(bottomClickListener);
        emotionFrame.setOnClickListener(bottomClickListener);
        forwardMsgLayout.setOnClickListener(bottomClickListener);
        collectionContainer.setOnClickListener(bottomClickListener);
        bigInputIcon.setOnClickListener(bottomClickListener);
        draftTextView.setOnClickListener(bottomClickListener);

        inputController = new InputController(sendButton, inputEditText);
        buildFunctionMenu();
    }

    /**
     * 页面刷新
     */
    private void refreshChatView() {
            // Posting lets broadcast receivers and bus handlers call this from any thread.
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatWrapper == null) {
                    return;
                }
                chatWrapper.refresh();
            }
        });
    }

    /** 绑定群基本信息，如群名称。 */
    private void bindGroupInfo(Group group, PersonDetail personDetail, View.OnClickListener listener) {
        // A toUserId starting "XT-" or "xt-" formats the group name first. Without a group but
        // with a toUserId, a new type 1 Group carries the title. Work status is updated either
        // way.
        if (group != null) {

            if (!TextUtils.isEmpty(toUserId)&&
                    (toUserId.startsWith("XT-")||toUserId.startsWith("xt-"))){
                group.groupName = GroupNameUtils.formatName(group.groupName);
            }

            titleBar.setChatTopTitle(group);
        } else if (!TextUtils.isEmpty(toUserId)) {
            Group group2 = new Group();
            group2.groupType = 1;
            group2.groupId = toUserId;
            group2.groupName=groupName;
            titleBar.setChatTopTitle(group2);
        }
        updateWorkStatus(group, personDetail);
    }

    /**
     * Reuses an existing instance through clear-top plus single-top.
     */
    public static void launch(Activity from) {
        Intent intent = new Intent(from, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }

    /**
     * Marks the first fetch done. A group change deferred before it now fetches from the last
     * synced id under code 103, and the hints are recomputed.
     */
    private void onInitFetchDone() {
        Logger.info("yzj-im", "ChatActivity initFetchDone, compensate = " + needCompensateFetch);
        initFetchDone = true;
        if (needCompensateFetch) {
            String lastSyncId = chatWrapper.getLastSyncMsgId();
            Logger.info("yzj-im", "ChatActivity initFetchDone, do compensate fetch, lastSyncMsgId = " + lastSyncId);
            if (!TextUtils.isEmpty(lastSyncId)) {
                String syncId = ChatMsgSender.createClientId();
                chatController.loadMessages(lastSyncId, syncId, 103);
            }
            needCompensateFetch = false;
        }
        updateHintBar();
    }

    // ==================== 地图 ====================

    private void openChatSelectLocation() {
        // The location result comes back under request 19.
        Intent intent = new Intent();
        intent.putExtra("fromwhere", "fromchat");
        intent.setClass(this, ChatSelectLocationActivity.class);
        startActivityWithAnimation(intent, 19, R.anim.activity_in_from_right, R.anim.hold);
    }

    private void openLocationPicker(YZJLocation loc) {
        // Result 30 leads on to the remark page.
        Intent intent = SelectLocationActivityV2.createIntent(this, null, false);
        startActivityForResult(intent, 30);
    }

    // ==================== 输入栏 ====================

    private void refreshInputBar() {
        // A manager public account opened without the "showMenu" extra, or a chat with no menu
        // items, keeps the text bar in default mode with the group's input type. Otherwise the
        // menu buttons are built and app mode is used.
        boolean isShowMenu = getIntent().getBooleanExtra("showMenu", false);
        if (!isShowMenu && personDetail != null && personDetail.manager == 1) {
            modeButton.setVisibility(View.GONE);
            bottomLayout3.setVisibility(View.GONE);
            tabBarLayout.setVisibility(View.VISIBLE);
            if (group != null) this.inputType = group.inputType;
            setBottomMode(3);
            return;
        }
        if (menuItems == null || menuItems.size() == 0) {
            modeButton.setVisibility(View.GONE);
            bottomLayout3.setVisibility(View.GONE);
            tabBarLayout.setVisibility(View.VISIBLE);
            if (group != null) this.inputType = group.inputType;
            setBottomMode(3);
        } else {
            buildMenuItems();
            modeButton.setVisibility(View.VISIBLE);
            bottomLayout3.setVisibility(View.VISIBLE);
            inputEditText.setVisibility(View.GONE);
            tabBarLayout.setVisibility(View.GONE);
            setBottomMode(2);
        }
    }

    /**
     * False only when the group exists and is both unable-chat-bottom and chat-normal; a null
     * group counts as allowed.
     */
    private boolean canSendInGroup(Group group) {
        return group == null || !group.isUnableChatBottom() || !group.isChatNormal();
    }

    // ==================== 群聊 UI ====================

    private void updateGroupUi(Group group) {
        // Records the type and disables input when the chat is blocked. Sets the right title icon:
        // the group icon for type 2, details otherwise, hidden when sending is disallowed.
        // Refreshes the phone icon for type 1 and applies the banned state.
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
        // Extras win. Otherwise the URI's query supplies user, message, group, send time and
        // draft; with neither, the screen closes. The "msgId" value fills both notifyMsgId and
        // targetMsgId.
        if (bundle != null) {
            isCreate = bundle.getBoolean("isCreate", false);
            groupId = bundle.getString("groupId");
            notifyMsgId = bundle.getString("msgId");
            targetMsgId = bundle.getString("msgId");
            msgSendTime = bundle.getString("msgSendTime");
            ChatGroupTracker.track(groupId);
            publicId = bundle.getString("publicId");
            toUserId = bundle.getString("userId");
            chatType = bundle.getInt("extra_group_type", -1);
            publicUserAvatar = bundle.getString("publicUserAvatar");
            personDetail = (PersonDetail) bundle.getSerializable("header");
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
        // Only ids ending in "_ext" are checked, with every "_ext" removed. The reply sets
        // isSpaceMainUser.
        if (userId != null && userId.endsWith("_ext")) {
            String originId = userId.replace("_ext", "");
            NetManager.getInstance().sendRequest(new IsSpaceMainUserRequest(originId, new Response.Listener<Boolean>() {
                @Override
                protected void onSuccess(Boolean success) {
                    isSpaceMainUser = (success != null && success);
                }

                @Override
                protected void onFail(NetworkException error) {

                }
            }));
        }
    }

    /**
     * A known contactId just reloads the person and returns, leaving the @ button as it is.
     * Otherwise toUserId becomes contactId, or else the first non-me participant of a type 1 group
     * does. The @ button then shows only with more than one participant.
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
        if (group != null && group.paticipantIds != null && group.paticipantIds.size() > 1) {
            aiteButton.setVisibility(View.VISIBLE);
        } else {
            aiteButton.setVisibility(View.GONE);
        }
    }

    private void sendLocalFile(String filePath, boolean original) {
        // Every local path goes through sendUriFile, sendFilePath and sendLocalFileAsync into
        // sendImageMessage, so each one is sent as an image.
        if (filePath != null) sendUriFile(Uri.fromFile(new File(filePath)), original);
    }

    private boolean handleCloudhubShare() {
        // Only a chat-scheme URI with a token opens the share success page instead of closing.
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
        // The handler is created first; later steps post to it.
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

    private void checkLocationPermissionAndOpen() {
        // The privacy dialog shows once. The location page opens when the dialog is confirmed, and
        // the flag is marked at once.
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
     * Without a group, the user id decides; otherwise the group's flag or the group id does.
     */
    private boolean isExtGroupChat() {
        if (group == null && !TextUtils.isEmpty(toUserId)) {
            return ExtUserChecker.isExtGroup(toUserId);
        }
        return (group != null && group.isExtGroup()) || ExtUserChecker.isExtGroup(groupId);
    }

    private void sendFilePath(String filePath, boolean isHdImg) {
        sendLocalFileAsync(filePath, isHdImg, null);
    }

    /**
     * Builds a type 2 reply item. Each reply field is copied only when the JSON has a non-empty
     * value, and replyType only when present.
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
     * When both sides have group ids, only those decide. Otherwise a matching user id or public id
     * counts: an event with an empty group and this chat's toUserId matches.
     */
    private boolean isSameChat(String userId, String group, String publicUserId) {
        if (!TextUtils.isEmpty(group) && !TextUtils.isEmpty(this.groupId))
            return group.equals(this.groupId);
        if (!TextUtils.isEmpty(this.groupId) && TextUtils.equals(group, this.groupId)) return true;
        if (!TextUtils.isEmpty(this.toUserId) && TextUtils.equals(userId, this.toUserId)) return true;
        return !TextUtils.isEmpty(this.publicId) && TextUtils.equals(publicUserId, this.publicId);
    }

    /**
     * The third argument goes on as sendMsgId, so a resend keeps its message id.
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

    private void updateBannedState() {
        if (!group.isGroupBanned() || group.isGroupManagerIsMe()) {
            findViewById(R.id.bottom_mask).setVisibility(View.GONE);
            inputEditText.setFocusableInTouchMode(true);
            inputEditText.setFocusable(true);
            inputEditText.setEnabled(true);
            aiteButton.setEnabled(true);
            voiceButton.setEnabled(true);
            faceButton.setEnabled(true);
            picButton.setEnabled(true);
            detailsButton.setEnabled(true);
            return;
        }
        setBottomMode(0);
        if (currentMode == 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("CheckFocus", inputEditText.requestFocus() + "");
                    ActivityUtils2.hideSoftInput(ChatActivity.this);
                }
            }, 200);
        }
        if (inputPanel.isShowing()) inputPanel.hidePanel();
        inputEditText.setText("");
        resetInputState();
        inputEditText.setFocusable(false);
        findViewById(R.id.bottom_mask).setVisibility(View.VISIBLE);
        inputEditText.setEnabled(false);
        aiteButton.setEnabled(false);
        voiceButton.setEnabled(false);
        faceButton.setEnabled(false);
        picButton.setEnabled(false);
        detailsButton.setEnabled(false);
    }

    private boolean extractLinkUrl(SendMessageItem item, String[] out) {
        if (item.msgType != 2 || !TextUtils.isEmpty(item.replyMsgId))
            return false;
        if (!item.content.trim().toLowerCase().startsWith("https://")  && !item.content.trim().toLowerCase().startsWith("http://"))
            return false;
        Matcher m = android.util.Patterns.WEB_URL.matcher(item.content);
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
        // The picker's result comes back under request 10.
        openMediaPicker(this, 10);
    }

    private boolean isSoftKeyboardShowing() {
        boolean showing = keyboardShown != null && keyboardShown;
        Logger.info("Chat_SoftKB", "isSoftKeyboardMaybeShowing = " + showing);
        return showing;
    }

    /**
     * Deletes the cache and database rows off the main thread, and removes the row only after
     * success. An empty message id counts as success.
     */
    private void deleteMessage(RecMessageItem message) {
        // 在后台删除本地缓存与数据库记录，成功后再从列表移除
        AsyncRunner.runAsync(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> aEmitter) throws Exception {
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

    private void sendMessageItem(SendMessageItem sendMessageItem, boolean resend) {
        // Clones the item, shows the clone as a sending row and queues it; toUserId is replaced by
        // contactId. A new row gets the wrapper's current time; an existing row (a resend) keeps
        // its time and is replaced in place. Type 9 is never shown.
        Logger.info("yzj-im","ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        sendMessageItem.publicId = publicId;
        sendMessageItem.groupId = groupId;
        sendMessageItem.toUserId = contactId;

        SendMessageItem msgClone = SendMessageItem.buildSendMessageItemParam(sendMessageItem, resend, true);
        RecMessageItem recMessageItem = msgClone.changeToRec(null);
        recMessageItem.groupId = groupId;
        recMessageItem.syncFlag = 0;
        if (chatWrapper == null) return;

        if (recMessageItem.msgType != 9) {
            RecMessageItem[] foundHolder = new RecMessageItem[1];
            int index = chatWrapper.findMessage(recMessageItem.msgId, foundHolder);
            RecMessageItem found = foundHolder[0];
            if (found == null) {
                if (StringUtils.isEmpty(recMessageItem.sendTime)) {
                    String sendTime = TimeUtils.formatTime(chatWrapper.getCurrentDate().getTime());
                    msgClone.sendTime = sendTime;
                    recMessageItem.sendTime = sendTime;
                }
                Logger.info("yzj-im","ChatActivity sendMessage，mChatWrapper.appendToTail");
                chatWrapper.appendItem(recMessageItem, true);
            } else {
                recMessageItem.sendTime = found.sendTime;
                msgClone.sendTime = found.sendTime;
                Logger.info("yzj-im","ChatActivity sendMessage，mChatWrapper updateItem 0");
                if (index >= 0 && index < chatWrapper.messages.size()) {
                    Logger.info("yzj-im","ChatActivity sendMessage，mChatWrapper updateItem 1");
                    chatWrapper.messages.set(index, recMessageItem);
                    chatWrapper.notifyItemChanged(index);
                }
            }
            // A resend updates in place, so only first sends refresh the whole list.
            if (!resend) refreshChatView();
        }

        final SendMessageItem finalMsg = msgClone;
        final String[] linkUrl = new String[1];
        final boolean isSingleOrMulti = this.chatType == 1
                || this.chatType == 2;
        // In type 1 or 2 chats, a text that is only a URL is first turned into a link card. If
        // that fails, the item is saved instead of queued.
        boolean needLink = isSingleOrMulti && extractLinkUrl(msgClone, linkUrl);

        if (needLink) {
            sendParsedLinkMessage(msgClone, linkUrl[0],
                    () -> ChatMsgQueue.getInstance().add(finalMsg),
                    () -> saveMessageItem(finalMsg));
        } else {
            ChatMsgQueue.getInstance().add(msgClone);
        }
    }

    /**
     * Blocked means: no group; unable-chat-bottom; an inactive named internal person in type 1,
     * with personDetail reloaded; or reply 0 in types 3 and 7, taken from personDetail or the
     * first participant.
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

    private void sendPendingShareObjects() {
        // Uris and share images go as files with the original flag, strings as type 2 texts, and
        // file infos to the view model. The list is emptied, so later calls do nothing.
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

    private void dismissAnnouncement() {
        if (announcementDialog != null && announcementDialog.isShowing()) {
            announcementDialog.dismiss();
            announcementDialog = null;
        }
    }

    // ==================== @提及 ====================

    private void openAtMemberPicker(boolean fromMention) {
        // Needs more than one participant and a group id. The picker's result (request 100)
        // inserts mentions and opens text mode with the keyboard.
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

  private void sendTextMessage(String content, List<MarkBlock> markBlocks,
                               final boolean clearInput, SendMessageItem sendMessage) {
    // This command opens network diagnosis instead of sending.
    if ("//traceroute".equals(content)) {
      Intent intent = new Intent(this, NetworkDiagnosisActivity.class);
      startActivity(intent);
      return;
    }
    // Quoted input drops the quote prefix from text and marks. Empty text only toasts, and so does
    // text over 2000 characters (2000 is sent, 2001 is not). A quote item is reused only when the
    // input has a quote.
    boolean isBlock = ImEventHub.containsQuote(markBlocks);
    if (isBlock) {
      List<MarkBlock> mbs = new ArrayList<>();
      content = stripMarkedPrefix(content, markBlocks, mbs);
      markBlocks = mbs;
    }
    if (StringUtils.isEmpty(content)) {
      String s = getString(R.string.ext_497);
      ToastUtils.showToastText(s);
      return;
    }
    if (content.length() > 2000) {
      Toast.makeText(ChatActivity.this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
    } else if (content.length() > 0) {
      // 引用消息
      if (!isBlock || sendMessage == null) {
        sendMessage = new SendMessageItem();
      }
      sendMessage.groupId = groupId;
      sendMessage.toUserId = toUserId;
      // Traceless text goes as type 14, with the real text and type 2 inside the param.
      if (hasNewData) {
        sendMessage.content = TracelessContent.TEXT;
        sendMessage.msgType = 14;
        try {
          JSONObject object = new JSONObject();
          object.put("content", content);
          object.put("msgType", 2);
          sendMessage.param = object.toString();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        sendMessage.content = content;
        sendMessage.msgType = 2;
      }
      sendMessage.important = important;
      sendMessage.traceless = hasNewData;
      sendMessage.markBlocks = markBlocks;

      final SendMessageItem msg = sendMessage;
      // Notify targets are derived from the marks before the send; the input is reset afterwards.
      SendMessageItem.parseNotifyParamsByMarkBlocks(msg, groupId, false, new ValueCallback<SendMessageItem>() {
        @Override
        public void onReceiveValue(SendMessageItem value) {
          sendMessage(value);
          resetInputBackground();
          if (clearInput) {
            inputEditText.setText("");
          }
        }
      });
    }
  }

  /**
   * Also resets the title icon to search or announcement, depending on config.
   */
  private void hideAnnouncementPopup() {
    if (announcementPopup != null && announcementPopup.isShowing()) {
      announcementPopup.dismiss();
      announcementPopup = null;
      if (TeamConfig.isGroupSearch()) {
        titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
      } else {
        titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
      }
    }
  }

  private void openFullScreenInput(final boolean isExtTxt) {
    // With the keyboard up, the page opens 100 ms after the keyboard is hidden.
    if (isSoftKeyboardShowing()) {
      ActivityUtils2.hideSoftInput(this);
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          startFullScreenInput(isExtTxt);
        }
      }, 100);
    } else {
      startFullScreenInput(isExtTxt);
    }
  }

  /**
   * The first argument is the video file and the second its thumbnail. filePath holds the
   * thumbnail then the video, localPath is the thumbnail, the extension comes from the video, and
   * dimensions are stored only when both exceed 1.
   */
  private void sendVideoMessage(String serverPath, String filePath, long size, int length,
                                Bundle bundle) {

    SendMessageItem sendMessage = new SendMessageItem();
    sendMessage.groupId = groupId;
    sendMessage.publicId = publicId;
    sendMessage.toUserId = toUserId;
    List<String> filePathList = new ArrayList<String>();
    filePathList.add(filePath);
    filePathList.add(serverPath);
    sendMessage.filePath = filePathList;
    sendMessage.localPath = filePath;
    sendMessage.msgType = 8;
    sendMessage.isVideo = true;
    sendMessage.msgLen = length;
    sendMessage.size = String.valueOf(size);
    sendMessage.content = getString(R.string.small_video_content);
    sendMessage.getBundle().putAll(bundle);

    int[] widthAndHeight = DpUtils.getVideoSize(filePath);

    try {
      JSONObject obj = new JSONObject();
      obj.put("isEncrypted", false);
      JSONArray array = new JSONArray();
      for (int i = 0; i < filePathList.size(); i++) {
        array.put(i, filePathList.get(i));
      }
      obj.put("filePath", array);

      if (!TextUtils.isEmpty(serverPath) && serverPath.contains(".")) {
        String[] segs = serverPath.split("\\.");
        obj.put("ext", segs[segs.length - 1]);
      }

      obj.put("size", size);
      obj.put("ftype", 3);
      obj.put("isVideo", true);
      if (widthAndHeight[0] > 1 && widthAndHeight[1] > 1) {
        obj.put("picWidth", widthAndHeight[0]);
        obj.put("picHeight", widthAndHeight[1]);
      }

      sendMessage.param = obj.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    sendMessage(sendMessage);

  }

  private void dismissAlertDialog() {
    if (bottomDialog != null && bottomDialog.isShowing()) {
      bottomDialog.dismiss();
      bottomDialog = null;
    }
  }

  /**
   * Carrying the input moves its text, a copy of its marks and the quote into the page, and
   * empties the box. The page's result (request 103) is sent as text.
   */
  private void startFullScreenInput(boolean isExtTxt) {
    Intent intent;
    if (isExtTxt) {
      String content = inputEditText.getText().toString();
      ArrayList<MarkBlock> markBlocks;
      if (this.markBlocks == null) {
        markBlocks = null;
      } else {
        markBlocks = new ArrayList<>(this.markBlocks);
      }

      intent = FullScreenInputActivity.createIntent(this, groupId, chatType, isCanAtAll(),
          content, markBlocks, draftMessage);
      inputEditText.setText("");
    } else {
      intent = FullScreenInputActivity.createIntent(this, groupId, chatType, isCanAtAll(), null, null, null);
    }
    startActivityForResult(intent, 103);
    overridePendingTransition(0, 0);
  }

  /**
   * Quoting in traceless mode rebuilds the normal function menu and leaves traceless mode before
   * the quote is shown.
   */
  private void setQuoteItem(SendMessageItem item) {
    draftMessage = item;
    resetInputBackground();
    if (hasNewData) {
      buildFunctionMenu();
      restoreInputMode();
    }
    ImEventHub.showQuote(inputEditText, this, item);
  }

  private static void saveMessageItem(SendMessageItem item) {
    ChatMsgQueue.getInstance().save(item);
  }

  @Override
  public void setMarkBlocks(List<MarkBlock> blocks) {
    this.markBlocks = blocks;
  }

  /**
   * With no group, returns the person's oid. With a group, it loads participant ids from the
   * database when the list is empty, copies the first into contactId, and returns null.
   */
  public String getFirstParticipantOid() {
    if (this.group != null) {
      if (this.group.paticipantIds.isEmpty()) {
        this.group.paticipantIds = XTMessageDataHelper.getParticipantIds(this.group.groupId);
      }
      if (!this.group.paticipantIds.isEmpty()) this.contactId = this.group.paticipantIds.get(0);
    } else if (this.personDetail != null) {
      return this.personDetail.oid;
    }
    return null;
  }

  @Override
  public void showTip(String msg) {
    ToastUtils.show(this, msg, Toast.LENGTH_LONG);
  }

  /**
   * Returns the group's first participant, loaded from the database when the list is empty; else
   * the person's id; else toUserId.
   */
  public String getTargetUserId() {
    if (this.group != null) {
      if (this.group.paticipantIds.isEmpty()) {
        this.group.paticipantIds = XTMessageDataHelper.getParticipantIds(this.group.groupId);
      }
      if (!this.group.paticipantIds.isEmpty()) return this.group.paticipantIds.get(0);
    } else if (this.personDetail != null) {
      return this.personDetail.id;
    } else {
      return this.toUserId;
    }
    return null;
  }

  /**
   * The title falls back from the title extra to the group name to the person name. The right
   * button calls the hotline for XT-10000 and opens public account or service pages. Otherwise bit
   * 2 of hasOpened decides: 4 (100) opens the person, 3 (011) opens settings.
   */
  public void initTitleBar() {
    if (groupName == null) {
      groupName = group != null ? group.groupName : "";
    }
    if (StringUtils.isEmpty(groupName) && personDetail != null) {
      groupName = personDetail.name;
    }
    bindGroupInfo(group, personDetail, personClickListener);

    if (TextUtils.equals("XT-10000", toUserId)) {
      titleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
      if (TextUtils.equals("XT-10000", publicId)) {
        titleBar.setRightBtnText("");
      }
    }
    titleBar.setTopRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TextUtils.equals("XT-10000", toUserId)) {
          PhoneUtils.call(ChatActivity.this, HotlineConsts.PHONE_NUMBERS[0]);
          return;
        }

        if (group != null && group.isPublicAccount()) {
          openPersonInfo(personDetail);
          return;
        }

        if (TextUtils.isEmpty(groupId) && chatType == 3 && ChatIdChecker.isServiceId(toUserId)) {
          PersonDetail personDetail = new PersonDetail();
          personDetail.id = toUserId;
          openPersonInfo(personDetail);
          return;
        }
        // 第 2 位为 1 时打开个人详情
        boolean isSupportGroup = false;
        if (personDetail != null && personDetail.hasOpened >= 0) {
          int hasOpened = personDetail.hasOpened;
          hasOpened = (hasOpened >> 2) & 1;
          if (hasOpened == 1) {
            isSupportGroup = true;
          }
        }
        if (isSupportGroup) {
          openPersonInfo(personDetail);
        } else {
          openGroupSetting(StringUtils.isEmpty(groupId) ? "" : groupId, toUserId, false);
        }
      }
    });

    loadParticipants();
  }

  public void atUser(String name, String wbUserId) {
    if (TextUtils.isEmpty(groupId)) {
      return;
    }

    boolean isNoAtGroup = false;
    if (group != null) {
      isNoAtGroup = group.groupType != 2;
      if (group.isGroupBanned() && !group.isGroupManagerIsMe()) {
        isNoAtGroup = true;
      }
    }
    if (isNoAtGroup) {
      return;
    }
    showTextInput();
    PersonDetail detail = new PersonDetail();
    detail.wbUserId = wbUserId;
    detail.name = name;
    List<PersonDetail> details = new ArrayList<>(1);
    details.add(detail);
    ImEventHub.insertAtPersons(inputEditText, this, details);
  }

  public void mergeSelectedMessages() {
    // The selection is copied before the dialog, so the confirmed action uses what was selected.
    // Unsent items need confirmation first.
    boolean hasPartOfUnSended = this.chatWrapper.hasUnsentSelected();
    final List<RecMessageItem> multiSelectedList = new ArrayList<>();
    if (this.chatWrapper.getSelectedMessages() != null) multiSelectedList.addAll(this.chatWrapper.getSelectedMessages());
    if (hasPartOfUnSended) {
      DialogUtils.showConfirmDialog(this,
          "", getString(R.string.part_of_merge_msg_cannot_merge),
          ResourceUtils.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {
            @Override
            public void onClick(View v) {
            }
          }, getString(R.string.ext_498), new MyDialogBase.DialogClickListener() {
            @Override
            public void onClick(View v) {
              if (isFinishing()) return;
              mergeMessages(multiSelectedList);
            }
          });
    } else {
      mergeMessages(multiSelectedList);
    }
  }//合并转发

  public void showMessageActions(final RecMessageItem item) {
    viewModel.handleMessageClick(item, this, groupId);
  }

  /**
   * Marks the fetch done. When prevState is true and at least 10 are unread, it either loads more
   * from the remote anchor or takes the message unreadCount - 1 places into the stored range as
   * chatId (12 unread gives offset 11). Pending shares are then sent.
   */
  public void onFetchFinished(boolean prevState) {
    onInitFetchDone();
    if (prevState) {
      if (TeamConfig.useRemoteMsgAnchor()) {
        if (!TextUtils.isEmpty(anchorMsgId) && unreadCount >= 10) {
          loadMoreMessages();
        }
      } else {
        if (!TextUtils.isEmpty(groupId) && unreadCount >= 10) {
          ImSdkUtils.getDbExecutor().execute(new Runnable() {
            @Override
            public void run() {
              final MsgRange msgRange = MsgRangeDao.queryRange(groupId);
              if (msgRange == null) {
                return;
              }
              final String msgid = MsgCacheItem.getOffsetMsgIdInRange(groupId,
                  msgRange.startId, msgRange.endId, unreadCount - 1);
              if (TextUtils.isEmpty(msgid)) {
                return;
              }
              ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  chatId = msgid;
                  updateHintBar();
                }
              });
            }
          });
        }
      }
      sendPendingShareObjects();
    }
  }

  public void showScheduleSuccess(final AddScheduleRequest.Result info) {
    // The banner opens the light app named by the result URL's appid and urlparam.
    showBottomTag(getString(R.string.add_schedule_success), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Uri uri = Uri.parse(info.url);
        String appId = uri.getQueryParameter("appid");
        String urlParam = uri.getQueryParameter("urlparam");
        LightAppUIHelper.goToAppUrl(ChatActivity.this, appId, urlParam);
      }
    });
  }

  public void setMessageList(List<RecMessageItem> messages) {
    // Sorts by sendTime string, ascending; the first (oldest) row becomes chatId.
    if (messages != null && messages.size() > 0) {
      Collections.sort(messages, new Comparator<RecMessageItem>() {
        @Override
        public int compare(RecMessageItem a, RecMessageItem b) {
          return a.sendTime.compareTo(b.sendTime);
        }
      });
    }
    this.loadedMessages = messages;
    if (messages != null && messages.size() > 0) {
      chatId = messages.get(0).msgId;
    }
    updateHintBar();
  }

  @Override
  public List<MarkBlock> getMarkBlocks() {
    return markBlocks;
  }

  public String getMarkBlocksText() {
    return ImEventHub.toText(markBlocks);
  }

  @Override
  public boolean isCanAtAll() {
    return this.group != null && this.group.groupType == 2 && (this.group.isGroupManagerIsMe()
        || !this.group.isOnlyManagerCanAtAll());
  }

  /**
   * Once the first visible row is at or before the reacted message's time, the reaction hint data
   * is dropped.
   */
  public void onMessageWindowChanged() {
    //小于jumpUpTime的都清除
    Logger.debug("tracer", "ChatActivity onMsgVisibleWindowChange start");
    if (initFetchDone && jumpUpTime != null) {
      if (chatWrapper != null && chatWrapper.firstVisibleTime != null && chatWrapper.firstVisibleTime.compareTo(jumpUpTime) <= 0) {
        Logger.debug("tracer", "ChatActivity onMsgVisibleWindowChange 消掉【有表情回复】的数据");
        draftText = null;
        jumpUpTime = null;
      }
    }
    updateHintBar();
  }

  /**
   * The result returns under request 0 with the quit, move, clear and read flags.
   */
  public void openGroupSetting(String groupId, String toUserId, boolean setName) {
    ActivityUtils2.hideSoftInput(this);
    Intent intent = new Intent();
    intent.setClass(this, GroupSettingActivity.class);
    intent.putExtra("groupId", groupId);
    intent.putExtra("userId", toUserId);
    intent.putExtra("title", groupName);
    intent.putExtra("header", getIntent().getStringExtra("personHeadUrl"));
    intent.putExtra("IsSetName", setName);
    startActivityForResult(intent, 0);
    overridePendingTransition(
        R.anim.activity_in_from_right, R.anim.hold);
  }

  /**
   * A blank message id does nothing; the result returns under request 11.
   */
  public void openImportantGroupSetting(String groupId, String toUserId, boolean setName, String messageId) {
    if (StringUtils.isBlank(messageId)) {
      return;
    }
    ActivityUtils2.hideSoftInput(this);
    Intent intent = new Intent();
    intent.setClass(this, GroupSettingActivity.class);
    intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
    intent.putExtra("intent_msgid", messageId);
    intent.putExtra("groupId", groupId);
    intent.putExtra("userId", toUserId);
    intent.putExtra("IsSetName", setName);
    startActivityForResult(intent, 11);
    overridePendingTransition(
        R.anim.activity_in_from_right, R.anim.hold);
  }

  public void scheduleRefresh() {
    // Message 5 shows the fetching indicator after 300 ms, unless ChatCallback removes it first.
    uiHandler.sendEmptyMessageDelayed(5, 300);
  }

  public void showXtMenu(XtMenu menu, RecMessageItem item, int pos, Group grp) {
    openAppMenu(this, menu, item, pos, grp, personDetail);
  }

  /**
   * Builds a popup only when none is showing, placed above two bottom-bar heights plus a margin.
   */
  public void showBottomPopup() {
    if (appPopup == null || !appPopup.isShowing()) {
      appPopup = new AppMenuPopup(this);
      Resources res = getResources();
      int bottom = (int) (res.getDimension(R.dimen.message_bottom_height) * 2 + res.getDimension(R.dimen.common_margin_dz2));
      appPopup.showAtLocation((View) findViewById(R.id.chat_lay), Gravity.BOTTOM, 0, bottom);
      appPopup.update();
    }
  }

  /**
   * For a public account without a person, the first participant is loaded. The page menu shows
   * unless the account is in public-safe mode.
   */
  public void openWebPage(String url, String title) {
    if (group != null && group.isPublicAccount() && personDetail == null) {
      if (group.paticipantIds == null) {
        group.paticipantIds = XTMessageDataHelper.getParticipantIds(group.groupId);
      }
      if (group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
        personDetail = PersonDao.getInstance().queryPerson(group.paticipantIds.get(0), false);
      }
    }
    LightAppUIHelper.goToWeb(this, new WebParams.WebParamsBuilder().setUrlParams(url).setTitle(title)
        .setShowMenu(personDetail == null || !personDetail.isPubSafeMode()));
  }

  public void enterMultiSelectMode() {
    // A blocked chat's hidden bottom container is shown so the action bar has a place.
    if (isChatBlocked(group)) {
      View view = findViewById(R.id.xt_chat_ll_bottom);
      view.setVisibility(View.VISIBLE);
      findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.VISIBLE);
    }

    bottomBar.setVisibility(View.GONE);
    atLayout.setVisibility(View.GONE);
    faceFrame.setVisibility(View.GONE);
    bottomLayout.setVisibility(View.VISIBLE);
    deleteContainer.setVisibility(View.VISIBLE);
    View cancelSelLay = findViewById(R.id.multi_sel_cancel_container);
    cancelSelLay.setVisibility(View.VISIBLE);
    TextView cancelMultiSel = (TextView) cancelSelLay.findViewById(R.id.tv_multi_sel_cancel);
    cancelMultiSel.setOnClickListener(v -> onResetClick(v));
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
    bottomLayout.startAnimation(animation);
  }

  /**
   * Back dismisses the dialog on its first key-down; returning false lets the key continue.
   */
  @Override
  public void showAlert(String msg) {
    Dialog alertDialog = DialogUtils.showOneButtonDialog(this, groupName, msg,
        getString(R.string.i_know_tips), new MyDialogBase.DialogClickListener() {
          @Override
          public void onClick(View v) {
          }
        }, true, true);
    if (alertDialog != null) {
      alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              dialog.dismiss();
            }
          }
          return false;
        }
      });
    }
  }

  public void refreshChatList() {
    if (isFinishing()) {
      return;
    }
    chatWrapper.refresh();
  }

  /**
   * Link-space groups and at mode both open the profile with the link-space flag.
   */
  public void showHeaderDetail(String userId, HeaderController.Header header) {
    ActivityUtils2.hideSoftInput(this);
    openUserInfo(this, userId, header, chatType, (group != null && group.isLinkSpaceGroup()) || isAtMode);
  }

  /**
   * In multi-select the quote is dropped. The @ bar shows only during its animation.
   */
  public void hideBottomTag() {
    if (isDirty) {
      setQuoteItem(null);
    }
    atLayout.setVisibility(View.VISIBLE);
    hideAnnouncementPopup();

    Animation animation = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
    atLayout.startAnimation(animation);

    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        atLayout.clearAnimation();
        atLayout.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

    });
  }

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
                if (handleCloudhubShare()) {
                    return;
                }
                finish();
            }
        });
        findViewById(R.id.v_fake_titlebar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Flips multi-select. Leaving it without a delete also ends share mode.
     */
    public void toggleMultiSelect(RecMessageItem message, boolean isClickDelete) {
        if (chatWrapper == null) {
            return;
        }
        isDirty = !isDirty;
        if (isDirty) {
            chatWrapper.setMultiSelectMode(true, message);
            enterMultiSelectMode();
        } else {
            chatWrapper.setMultiSelectMode(false, message);
            if (!isClickDelete) {
                isScrolling = false;
            }
            showNormalBottomBar();
        }
    }

    /**
     * Checked (share mode) leaves only the forward button. The mode is toggled either way.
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
        toggleMultiSelect(message, false);
    }

    public void showNormalBottomBar() {
        // A blocked chat hides the bottom container that multi-select had shown.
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

    /**
     * A positive count shows that number; otherwise the back-to-bottom arrow shows when asked for,
     * and nothing shows when not.
     */
    public void updateUnreadBadge(int count, boolean showBackToBottomHint) {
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
        if (isFinishing()) {
            return;
        }
        if (TeamConfig.isGroupSearch()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
        } else {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
        }
    }

    /**
     * Picks one hint by priority: unread mentions, then a reaction above the top, then unread
     * history; with none, it slides the hint out. Taps are ignored while the list scrolls.
     */
    public void updateHintBar() {
        int countAt = countUnreadAtMe();
        if (countAt > 0) {
            hasHint = true;
            // Slides in only when hidden or when the text lacks "@", so a switch from another hint
            // animates again.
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
                    if (chatWrapper == null || TextUtils.isEmpty(chatWrapper.lastTime)) {
                        return;
                    }
                    if (chatWrapper.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    // the first @-message older than the oldest loaded one
                    final GetAtMeMsgOfGroupRequest.AtMeMessage result = DpUtils.find(atMeMessages, new DpUtils.Predicate<GetAtMeMsgOfGroupRequest.AtMeMessage>() {
                        @Override
                        public boolean matches(GetAtMeMsgOfGroupRequest.AtMeMessage atMeMessage) {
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
                    // Loaded rows are shown directly, with playback stopped; otherwise chatId is
                    // located.
                    if (loadedMessages != null && loadedMessages.size() > 0) {
                        stopPlayback();
                        chatWrapper.setMessages(loadedMessages);
                    } else {
                        sendTextMessage(chatId);
                    }
                }
            });
        } else if (countView.getVisibility() != View.GONE) {
            // The animator hides the view and resets its offset at the end.
            if (hintAnimator == null) {
                hintAnimator = ObjectAnimator.ofFloat(countView, "translationX", 0, DensityUtils.dip2px(this, 100));
                hintAnimator.setDuration(100);
                hintAnimator.setInterpolator(new AccelerateInterpolator());
                hintAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        countView.setVisibility(View.GONE);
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
            if (!hintAnimator.isRunning())
                hintAnimator.start();
        }
    }

    @Override
    public void showMessageBar(RecMessageItem currentMessage) {
        updateBottomViews(currentMessage, false);
    }

    /**
     * Past the withdraw limit it refuses with a dialog; the first time it shows a tip. It then
     * sends a type 9 item naming the withdrawn id, with the voice tag when isFixVoice is set.
     */
    public void withdrawMessage(RecMessageItem currentMessage, final boolean isFixVoice) {
        if (currentMessage == null) {
            return;
        }

        if (!MessageChecker.ifMsgCanWithdraw(currentMessage, AvatarUtils.getServerTime())) {
            String modifyTime = formatWithdrawTime();
            DialogUtils.showOneButtonDialog(ChatActivity.this, null,
                    getResources().getString(R.string.msg_withdraw_timeout, modifyTime),
                    ResourceUtils.getStringRes(R.string.sure), null, true, true);
            return;
        }
        if (!isFixVoice && AppPrefs.shouldShowTip("chat_withdraw_tips")) {
            AppPrefs.markTipShown("chat_withdraw_tips");
            String modifyTime = formatWithdrawTime();
            DialogUtils.showOneButtonDialog(ChatActivity.this, null,
                    getResources().getString(R.string.msg_withdraw_tips, modifyTime),
                    ResourceUtils.getStringRes(R.string.sure), null, true, true);
        }

        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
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
        Object tag = detailsButton.getTag();
        if (tag == null) {
            badgeView = new BadgeView(this, detailsButton);
            badgeView.setBadgePosition(2);
            detailsButton.setTag(badgeView);
        } else {
            badgeView = (BadgeView) tag;
        }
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

    /**
     * Images (type 4, or type 8 with ftype 1) whose local file is gone are sent again from oriPath
     * through the image path with the same id. Everything else is resent as it stands.
     */
    public void resendMessage(RecMessageItem message) {
        final SendMessageItem item = SendMessageItem.changeFromRecMessageItem(message);
        if (item == null) {
            return;
        }
        String fileSendPath = "";
        boolean isSendOriginImg = false;
        boolean isMsgFile = false;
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
                    isSendOriginImg = json.getBoolean("sendOriginImg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(fileSendPath)) {
            sendLocalFileAsync(fileSendPath, isSendOriginImg, item.msgId);
            return;
        }
        item.groupId = this.groupId;
        item.toUserId = this.toUserId;
        sendMessageItem(item, true);

    }

    /**
     * An original-emoji file message opens the GIF preview. Otherwise up to 24 earlier and 25
     * later image messages around it are read from the cache, the earlier ones reversed. The
     * preview opens only if the tapped one is found.
     */
    public void showImagePreview(final RecMessageItem message, final String targetFilePath) {
        if (message == null) {
            return;
        }
        if (message instanceof FileMsgEntity && message.isOriginalEmoji()) {
            GifPreviewActivity.start(this, MessageFileUtils.getFilePath(message));
            return;
        }
        ImSdkUtils.getDbExecutor().submit(new Runnable() {
            @Override
            public void run() {
                List<RecMessageItem> imageMessages = new ArrayList<>();
                List<RecMessageItem> beforeMsgs = null;
                List<RecMessageItem> afterMsgs = null;
                if (!TextUtils.isEmpty(message.groupId) && !TextUtils.isEmpty(message.sendTime)) {
                    beforeMsgs = MsgCacheItem.queryImageMsgsBeforeTime(message.groupId, message.sendTime, 24);
                    afterMsgs = MsgCacheItem.queryImageMsgsAfterTime(message.groupId, message.sendTime, 25);
                }
                if (beforeMsgs != null) {
                    Collections.reverse(beforeMsgs);
                    imageMessages.addAll(beforeMsgs);
                }
                imageMessages.add(message);
                if (afterMsgs != null) {
                    imageMessages.addAll(afterMsgs);
                }

                final ArrayList param1 = new ArrayList();
                final int currentImagePosition = collectImages(message.msgId, targetFilePath, imageMessages, param1);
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

    /**
     * Builds the overlay once; a tap that merely ends a selection keeps it open. Each show scrolls
     * to the top and picks dark or light styling to match the chat background.
     */
    public void showFullScreenText(String originalContent) {
        if (TextUtils.isEmpty(originalContent)) {
            return;
        }
        if (contentContainer == null) {
            contentContainer = (ViewGroup) findViewById(R.id.full_screen_layout);
            final TextView contentView = (TextView) contentContainer.findViewById(R.id.full_screen_content);
            contentContainer.setOnClickListener(view -> hidePanelOrFocus(contentView, view));
            final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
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

    /**
     * The app id becomes the miniapp URI's authority and param its encoded query. When the
     * mini-app route fails, it falls back to the light app.
     */
    @Override
    public void openLightApp(final XtMenu menu, String param) {
        String uri = new Uri.Builder().scheme("miniapp").authority(menu.getAppid())
                .encodedQuery(param).toString();
        if (MiniAppRouter.gotoMiniAppFromLightApp(this, menu.getAppid(), uri)) {
            return;
        }
        LightAppUIHelper.goToApp(this, menu.getAppid(), menu.getName(), param);
    }

    @Override
    public void putCardCache(String recMessageId, CardViewInfo chatCardItem) {
        audioCache.put(recMessageId, chatCardItem);
    }

    @Override
    public void showToast(String tips) {
        ToastUtils.show(this, tips);
    }

    @Override
    public CardViewInfo getCardCache(String key) {
        return audioCache.get(key);
    }

    @Override
    public Resources getInputResources() {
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
                                AppLaunchUtils.goToLightApp(ChatActivity.this, bannerItem.getLightAppId(), bannerItem.getWebpageUrl(),
                                        bannerItem.getTitle(), "", null);
                            }
                        }
                    });
                    if (announcementPopup != null && announcementPopup.isShowing()) {
                        presenter.collapse();
                    }
                }
            }, 300);
        }
    }

    @Override
    public void finish() {
        ChatGroupTracker.onLeave("");
        if (!isActive) {
            super.finish();
            return;
        }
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

        ActivityUtils2.hideSoftInput(this);

        super.finish();

    }

    @Override
    public void onCardAction(String unikey, int position, int statusCode, Object data, String error) {
        if (chatWrapper == null) {
            return;
        }

        int reqPos = -1;
        RecMessageItem[] items = new RecMessageItem[1];

        Logger.info("yzj-im-cardbindlogic", String.format(Locale.US, "updateByMsgIdAndPosHint, msgId=%s, posHint=%d, payloadType=%d, reason=%s", unikey, position, statusCode, error));

        reqPos = chatWrapper.findMessage(unikey, items);

        //更新消息数据源，卡片数据数据
        if (statusCode == 0 && items[0] != null && data != null) {
            CardInfo newCardInfo = (CardInfo) data;

            Logger.info("yzj-im-cardbindlogic", String.format(Locale.US, "updateByMsgIdAndPosHint, newCardInfo=%s", newCardInfo));

            InteractiveCardMsgEntity interactiveCardMsgEntity = (InteractiveCardMsgEntity) items[0];
            if (!TextUtils.isEmpty(newCardInfo.cardJson)) {
                interactiveCardMsgEntity.setCardJson(newCardInfo.cardJson);
                interactiveCardMsgEntity.setCardJsonUpdateTime(newCardInfo.cardJsonUpdateTime);
            }
            interactiveCardMsgEntity.setNeedUpdate(newCardInfo.needUpdate);

        }

        if (reqPos >= 0 && reqPos < chatWrapper.messages.size()) {
            chatWrapper.notifyItemChanged(reqPos);
        }
    }

    public boolean isChatNormal(){
        return group != null && group.isChatNormal();
    }

    public void refreshItem(RecMessageItem item) {
        viewModel.refreshMessage(item);
    }

    /**
     * Sends a type 8 emoji file: the name in brackets, a random size of 20 to 24 KB (nextInt(5) =
     * 2 gives 22528), times in seconds, msgLen equal to the bracketed name's length, and the third
     * argument in brackets as content.
     */
    public void sendEmojiFile(String name, String fileId, String re) {
        if (fileId == null || name == null)
            return;
        SendMessageItem sendItem = new SendMessageItem();
        JSONObject jsObj;
        String itemName = "[" + name + "]";
        String url = "" + (new Random().nextInt(5) + 20) * 1024;
        String localPath = "" + System.currentTimeMillis() / 1000;
        try {
            sendItem.msgType = 8;
            jsObj = new JSONObject();
            jsObj.put("name", itemName);
            jsObj.put("ext", "png");
            jsObj.put("size", url);
            jsObj.put("file_id", fileId);
            jsObj.put("mtime", localPath);
            jsObj.put("emojiType", "original");
            jsObj.put("ftype", 2);
            jsObj.put("uploadDate", localPath);
            sendItem.groupId = groupId;
            sendItem.toUserId = toUserId;
            sendItem.msgLen = Integer.parseInt("" + itemName.length());
            sendItem.content = "[" + re + "]";
            sendItem.param = jsObj.toString();

            sendMessage(sendItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearBanner(String type) {
        if (TextUtils.equals(type, "NOTICE")) {
            announcement = null;
        } else if (TextUtils.equals(type, "WORKFLOW")) {
            banner = null;
        }

    }

    @Override
    public void showBanner(ChatBannerBean bannerBean, boolean immediately) {
        if (group != null && group.isEnable() && group.groupType == 2) {
            if (immediately) {
                showAnnouncementPopup(bannerBean);
            } else {
                if (hasAnnouncement) {
                    showAnnouncementDialog(bannerBean);
                } else if (hasNewAnnouncement) {
                    showAnnouncementPopup(bannerBean);
                }
            }
            hasAnnouncement = false;
            hasNewAnnouncement = false;
        }

        announcement = bannerBean;
    }

    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        } else if (extraPopupWindow != null && extraPopupWindow.isShowing()) {
            extraPopupWindow.dismiss();
            return;
        }
        if (inputPanel != null && inputPanel.isShowing()) {
            inputPanel.hidePanel();
            return;
        }
        if (handleCloudhubShare()) {
            return;
        }
        if (!isFinishing() && (findViewById(R.id.record_dialog).getVisibility() == View.VISIBLE)) {
            return;
        }
        if (!isFinishing() && (contentContainer != null && contentContainer.getVisibility() == View.VISIBLE)) {
            contentContainer.setVisibility(View.GONE);
            return;
        }
        if (!isFinishing() && bottomLayout.getVisibility() == View.VISIBLE) {
            showMessageBar(null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each page's result by the request code it was started with.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Profile page: for a public account id, only a subscription change is saved. A
            // returned user id closes this chat and hands the id back to the caller.
            case 3:
                if (RESULT_OK == resultCode) {
                    if (data == null) {
                        return;
                    }
                    String newUserId = "";
                    if (personDetail != null && !TextUtils.isEmpty(personDetail.id) && (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                        if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                            personDetail.subscribe = data.getIntExtra("subscribe", 0);
                            PersonDao.getInstance().savePersons(Collections.singletonList(personDetail), false);
                        }
                        return;
                    }

                    if (data.hasExtra("userId")) {
                        newUserId = data.getStringExtra("userId");
                    }

                    if (StringUtils.isEmpty(newUserId)) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("NewUserId", newUserId);
                    intent.putExtra("header", data.getStringExtra("header"));
                    intent.putExtra("title", data.getStringExtra("title"));
                    intent.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                    intent.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                    setResult(RESULT_OK, intent);
                    ActivityUtils2.hideSoftInput(this);
                    super.finish();
                }
                break;
            // Group settings: quitting closes with NewGroupId. Otherwise a different group id
            // closes too, and the clear, mark-read and file flags apply. The group is then re-read
            // from the cache to repaint the title and background.
            case 0: {
                if (RESULT_OK == resultCode) {
                    if (chatWrapper == null) {
                        return;
                    }
                    chatWrapper.setMultiSelectMode(false, null);
                    String newGroupId = "";
                    if (data.hasExtra("groupId")) {
                        newGroupId = data.getStringExtra("groupId");
                    }
                    boolean quit = data.getBooleanExtra("QuitGroup", false);
                    if (quit) {
                        Intent intent = new Intent();
                        intent.putExtra("NewGroupId", newGroupId);
                        setResult(RESULT_OK, intent);
                        ActivityUtils2.hideSoftInput(this);
                        finish();
                        return;
                    } else {
                        boolean markAll = false;
                        boolean deleteAll = false;
                        boolean hasChatFiles = false;

                        if (data.hasExtra("MarkAllAsRead")) {
                            markAll = data.getBooleanExtra("MarkAllAsRead", false);
                        }

                        if (data.hasExtra("DeleteAll")) {
                            deleteAll = data.getBooleanExtra("DeleteAll", false);
                        }

                        if (data.hasExtra("hasChatFiles")) {
                            hasChatFiles = data.getBooleanExtra("hasChatFiles", false);
                        }

                        boolean isGoToGroup = !StringUtils.isEmpty(newGroupId) && !TextUtils.isEmpty(groupId) && !newGroupId.equals(groupId);
                        if (isGoToGroup) {
                            Intent intent = new Intent();
                            intent.putExtra("NewGroupId", newGroupId);
                            setResult(RESULT_OK, intent);
                            ActivityUtils2.hideSoftInput(this);
                            super.finish();
                            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
                        }

                        if (deleteAll) {
                            chatWrapper.setMessages(new LinkedList<RecMessageItem>());
                        }

                        if (markAll) {
                            chatWrapper.markAllAsRead();
                        }

                        if (hasChatFiles) {
                            viewModel.handleResult(data);
                        }
                    }

                    if (group != null) {
                        ImSdkUtils.getDbExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                group = Cache.getGroup(group.groupId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewModel != null) {
                                            viewModel.updateGroup(group);
                                        }

                                        if (null != group) {
                                            groupName = group.groupName;
                                            bindGroupInfo(group, personDetail, personClickListener);
                                            chatWrapper.setGroup(group);

                                            if (group != null &&
                                                    (group.isSafeMode() || TeamConfig.getCustomWatermark() || group.isPublicAccount())) {
                                                WatermarkUtils.apply(ChatActivity.this, backgroundLayout);
                                            } else {
                                                backgroundLayout.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                break;
            }
            // Camera: with the feature switch off, the shot goes to the photo editor (result 37);
            // with it on, the returned path is sent.
            case 2:
                if (RESULT_OK == resultCode) {
                    capturePath = Cache.getCaptureName();
                    if (!FeatureSwitch.isOn()) {
                        PhotoEditor.start(this, StoragePaths.getCameraDir() + capturePath, 0);
                    } else {
                        String path = null;
                        if (data != null) {
                            path = data.getStringExtra("extra_capture_file_return");
                        }
                        if (!TextUtils.isEmpty(path)) {
                            if (uiHandler != null) {
                                uiHandler.removeMessages(2);
                            }
                            ImageFileUtils.handleSavedImage(path);
                            sendLocalFile(path, false);
                        }
                    }
                }
                break;
            case 37:
                if (RESULT_OK == resultCode) {
                    if (!FeatureSwitch.isOn()) {
                        handleEditedImage(data);
                    }
                }
                break;
            case 4:
            case 8:
                if (RESULT_OK == resultCode) {
                    viewModel.handleResult(data);
                }
                break;
            // A picked location goes to the remark page with request 31.
            case 30:
                if (data == null) {
                    return;
                }
                YZJLocation yzjLocation = (YZJLocation) data.getSerializableExtra("location");
                latitude = 0;
                longitude = 0;
                locationName = "";
                inputCache = "";

                if (yzjLocation != null) {
                    locationName = yzjLocation.getFeatureName();
                    inputCache = yzjLocation.getAddress();
                    if (StringUtils.isEmpty(inputCache)) {
                        inputCache = locationName;
                    }
                    latitude = yzjLocation.getLatitude();
                    longitude = yzjLocation.getLongitude();
                }

                startMobileSignRemark(latitude, longitude, locationName, inputCache);
                break;
            case 31: {
                if (data == null || viewModel == null) {
                    return;
                }
                viewModel.handleRemarkResult(data);
                break;
            }
            // Full-screen input: returned text is sent with its marks and quote. The draft label
            // refreshes in every case.
            case 103:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("text");
                    ArrayList markBlocks = data.getParcelableArrayListExtra("markBlocks");
                    SendMessageItem replySendMessage = (SendMessageItem) data.getSerializableExtra("replySendMessage");
                    if (!TextUtils.isEmpty(content)) {
                        sendTextMessage(content, markBlocks, false, replySendMessage);
                    }
                }
                refreshDraftIndicator();
                break;
            // Chat location: a missing location sends zeros and empty names.
            case 19: {
                if (data != null && viewModel != null) {
                    YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                    String featureName;
                    String address;
                    double lng;
                    double lat;
                    if (location != null) {
                        address = location.getAddress();
                        featureName = location.getFeatureName();
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                    } else {
                        featureName = "";
                        address = "";
                        lat = 0.0;
                        lng = 0.0;
                    }
                    String picId = (String) data.getSerializableExtra("picid");
                    viewModel.sendLocation(lat, lng, featureName, address, picId);
                }
                break;
            }
            // Explorer files are sent by kind through sendSelectedFiles.
            case 105:
                if (RESULT_OK == resultCode) {
                    sendSelectedFiles(data.getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            // Replies page: jumps to the message it names.
            case 106:
                if (RESULT_OK == resultCode && data != null) {
                    String msgId = data.getStringExtra("go_back_to_msg_id");
                    if (!TextUtils.isEmpty(msgId)) {
                        chatWrapper.locateMessage(msgId);
                    }
                }
                break;
            // Media picker and screenshot preview: the picked media is sent with the original
            // flag.
            case 10:
            case 104:
                if (RESULT_OK == resultCode) {
                    boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                    List files = (List) ResourceUtils.unwrap(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    processMediaFiles(openOrigin, files);
                }
                break;

            // The result for light app 10541 requests the app list again.
            case 15:
                AppListEvent event = new AppListEvent();
                event.setGroup(group);
                event.setPublicId(publicId);
                event.setToUserId(toUserId);
                if (viewModel == null) {
                    return;
                }
                viewModel.handleAppEvent(event);
                break;

            case 45:
                if (RESULT_OK == resultCode && data != null) {
                    ChatWrapper chatWrapper = this.chatWrapper;
                    if (chatWrapper != null) {
                        boolean hasUsersChange = data.getBooleanExtra("hasUnreaderUserChange", false);
                        if (hasUsersChange) {
                            chatWrapper.refreshUnreadUsers();
                        }
                    }
                }
                break;
            // Gallery: images go through the filter page (result 5); other files are sent as they
            // are.
            case 1:
                if (RESULT_OK == resultCode && data != null && data.getData() != null) {
                    String path = FileUtils2.getPathFromUri(this, data.getData(), FileConstants.TEMP_DIR);
                    if (ImageUitls.isImageExt(FilenameUtils.getExtension(path))){
                        openPhotoFilter(this, path);
                    }else {
                        sendUriFile(data.getData(), false);
                    }
                }
                break;
            // Result 18 withdraws the returned message with isFixVoice set, then sends one built
            // from it and the returned ids.
            case 18:
                if (resultCode == RESULT_OK) {
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    RecMessageItem recMessageItem = (RecMessageItem) data.getExtras().getSerializable("msg");
                    String newIds = data.getExtras().getString("content");
                    withdrawMessage(recMessageItem, true);
                    sendMessage(MessageBuilder.build(recMessageItem, newIds));
                }
                break;
            // @ picker: forces text mode with the keyboard and inserts the result.
            case 100:
                if (resultCode == RESULT_OK) {
                    currentMode = -1;
                    switchBottomMode(0, true);
                    if (data != null) {
                        ImEventHub.handleInputResult(inputEditText, this, data);
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    Handler handler = uiHandler;
                    if (handler != null) {
                        handler.removeMessages(2);
                    }
                    ArrayList<ImageUrl> imageUlList = (ArrayList<ImageUrl>) ResourceUtils.unwrap(data.getSerializableExtra("sl"));
                    if (imageUlList != null && imageUlList.size() > 0) {
                        sendLocalFile(imageUlList.get(0).getThumbUrl(), false);
                    }
                }
                break;
            // Recorded video: the thumbnail path swaps ".mp4" for ".jpg".
            case 13:
                if (data != null && resultCode == RESULT_OK) {
                    String videoLocalPath = data.getStringExtra("intent_local_path_of_video");
                    if (TextUtils.isEmpty(videoLocalPath))
                        return;
                    String localImagePath = videoLocalPath.replace(".mp4", ".jpg");
                    long videoSize = data.getLongExtra("intent_the_size_of_video", 0);
                    int videoTime = data.getIntExtra("intent_the_time_of_video", 0);
                    Bundle bundle = new Bundle();
                    sendVideoMessage(videoLocalPath, localImagePath, videoSize, videoTime, bundle);
                }
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernRuleChangeEvent(ConcernRuleChangeEvent event) {
        refreshChatList();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateWholeMsgChgEvent(CompensateWholeMsgChgEvent event) {
        Logger.info("yzj-im", "ChatActivity onCompensateWholeMsgChgEvent, event = " + event);

        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }

        String tgtGroupId = event.groupId;
        boolean isCurrentGroupChat = tgtGroupId != null && tgtGroupId.equals(groupId);
        if (!isCurrentGroupChat) {
            return;
        }

        if (chatWrapper == null) {
            return;
        }

        RecMessageItem[] items = new RecMessageItem[1];
        int reqPos = chatWrapper.findMessage(event.msgId, items);
        RecMessageItem targetMsg = items[0];
        if (targetMsg == null) {
            return;
        }

        if (targetMsg.quickExprs == null) {
            targetMsg.quickExprs = new ArrayList<>();
        }

        targetMsg.quickExprs.clear();
        targetMsg.quickExprs.addAll(event.quickExprs);
        targetMsg.replyCount = event.replyCount;
        targetMsg.solitaireJSON = event.solitaireJSON;

        chatWrapper.notifyItemChanged(reqPos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_new);
        pendingCount = DensityUtils.dip2px(this, 100.0F);
        registerTimezoneReceiver();
        Logger.info("chat-im", "ChatActivity onCreate intent: " + ((getIntent() == null) ? "null" : getIntent().toUri(0)));

        SystemBarConfig systemBarConfig = new SystemBarConfig();
        systemBarConfig.setStyle(1);
        systemBarConfig.setColor(0);
        systemBarConfig.setTranslucent(true);
        systemBarConfig.apply(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.chat_lay), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Keyboard detection, with 100 dp at 300 px: padding 0 with inset 900 means it
                // opened; inset 0 with padding 900 means it closed. Padding then follows the
                // inset, with a second relayout 100 ms after closing.
                int hBottom = insets.getSystemWindowInsetBottom();
                int vPadding = v.getPaddingBottom();
                int min = Math.min(vPadding, hBottom);
                int max = Math.max(vPadding, hBottom);
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, curPaddingBottom=" + vPadding + ", min=" + min + ", max=" + max);

                if (min == 0 && max > ChatActivity.this.pendingCount) {
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, height changed more than 100dp, guessSoftKBHeight = " + max);
                    SyncTimestampStore.setGuessSoftKBHeight(max);
                    if (vPadding == 0) {
                        if (ChatActivity.this.isPageActive()) {
                            onSoftKeyboardShow();
                        }
                    } else {// 此处需要手动通知隐藏键盘的时候回调一次onSoftKeyboardHide
                        onSoftKeyboardHide();
                    }
                }

                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 1");
                // A paused screen ignores insets while unpadded, and an unchanged inset needs
                // nothing.
                if ((!ChatActivity.this.isPageActive() && vPadding == 0) || vPadding == hBottom) {
                    return insets;
                } else {
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 2, sysBottom=" + hBottom);
                    v.setPadding(0, v.getPaddingTop(), 0, hBottom);
                    v.requestLayout();
                    v.invalidate();// 手动更新layout的请求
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

        ViewCompat.setOnApplyWindowInsetsListener((FrameLayout) findViewById(R.id.titlebar_container), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // The top inset pads the title bar and is kept as pageIndex.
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
                frameLayout.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        // With a notch, the list gets top padding.
        if (NotchUtils.getNotchHeight(this) > 0) {
            View recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setPadding(0, NotchUtils.getTopInset(this), 0, recyclerView.getPaddingBottom());
        }
        initTitleBar(this);
        PushHelper.attach(this);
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
        initChatViews();
        loadChatDataAsync(savedInstanceState);

        // Group apps are refreshed when none are cached.
        List<AppMessageItem> list = GroupAppUtils.getGroupApps("2", "1");// 获取群应用
        if (list == null || list.size() == 0) {
            GroupAppUtils.refreshGroupApps(true);// 刷新群应用
        }

        // Saved unread count, anchors, mentions, dividers, quote and marks override what
        // readArguments set.
        if (savedInstanceState != null) {
            unreadCount = savedInstanceState.getInt("groupUnreadCount");
            chatId = savedInstanceState.getString("unreadMsgId");
            anchorMsgId = savedInstanceState.getString("groupLastReadMsgId");
            atMeMessages = savedInstanceState.getParcelableArrayList("atMeMsgs");
            belowAreNewMsgsDividerIds = savedInstanceState.getStringArrayList("belowAreNewMsgsDividerBackingIds");
            if (belowAreNewMsgsDividerIds == null) {
                belowAreNewMsgsDividerIds = new ArrayList<>();
            }
            draftMessage = (SendMessageItem) savedInstanceState.getSerializable("replySendMessage");
            markBlocks = savedInstanceState.getParcelableArrayList("markBlocks");
        }
        EventDispatcher.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventDispatcher.getDefault().unregister(this);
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
        super.onDestroy();
        // The cleanup below runs only when isActive is true. That includes releasing the view
        // model and audio player.
        if (!isActive)
            return;
        if (extraPopupWindow != null) {
            extraPopupWindow.dismiss();
            extraPopupWindow = null;
        }
        if (appPopupWindow != null) {
            appPopupWindow.dismiss();
            appPopupWindow = null;
        }
        if (null != chatWrapper) {
            chatWrapper.audioPlayer.release();
        }
        ImageUitls.clearCache();
        ((MelvenixApplication) getApplication()).releaseWakeLock();
        viewModel.onDestroy();
        EventBus.getInstance().unregister(dataHolder2);
    }

    @Subscribe
    public void onFillInMsgEvent(FillInMsgEvent event) {
        if (StringUtils.isBlank(event.mReply)) {
            return;
        }
        String replyMsgId = null;
        JSONObject paramJson = null;
        if (!TextUtils.isEmpty(event.param)) {
            try {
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
            if (!TextUtils.isEmpty(replyMsgId)) {
                setQuoteItem(buildReplyItem(replyMsgId, paramJson));
            }
        }
        currentMode = -1;
        switchBottomMode(0, true);
    }

    /**
     * 群文件scheme跳转的指定路径和展开
     */
    @Subscribe
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent event) {
        if (group != null && !group.isEnable()) {
            DialogUtils.showOneButtonDialog(ChatActivity.this, "", getResources().getString(R.string.not_in_group_tips), getResources().getString(R.string.confirm), null, true, true);
            return;
        }
        Uri uri = event.getUri();
        String folderId = uri.getQueryParameter("folderId");
        String folderName = uri.getQueryParameter("folderName");
        if (StringUtils.isEmpty(folderId)) {// 文件根页面
            GroupFileMainActivity.start(ChatActivity.this, group.groupId, group.isGroupManagerIsMe(), 1, -1);
        } else {
            FolderDetailActivity.start(ChatActivity.this, folderId, group.isGroupManagerIsMe(), folderName, groupId, -1);
        }
    }

    @Subscribe
    public void onJoinToForwardEvent(JoinToForwardEvent event) {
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
                // A reaction already present is not added twice.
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
        chatWrapper.notifyItemChanged(position);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isSoftKeyboardShowing()) {
            keyboardShown = false;
        }
        if (!isActive) {
            return;
        }
        if (isLoading2.get()) {
            stopVoiceRecord(false);// 录音未结束，取消录音
        }
        EventBus.getInstance().unregister(this);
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
        // Type 25 rows whose card id appears in the event with a time newer than the row's update
        // time are flagged and refreshed.
        if (event.getCardIds() != null && event.getCardIds().size() > 0 && chatWrapper != null) {
            List<Pair<String, Long>> list = event.getCardIds();
            Map<String, Long> eventCardMap = new HashMap<>(); // 有变更的监听卡片ID，和时间
            for (Pair<String, Long> pair : list) {
                if (pair != null && !TextUtils.isEmpty(pair.first) && pair.second != null) {
                    eventCardMap.put(pair.first, pair.second);
                }
            }
            Set<String> keySet = eventCardMap.keySet();

            List<RecMessageItem> msgs = new ArrayList<>();// 消息列表
            msgs.addAll(chatWrapper.messages);
            int msgSize = msgs.size();
            for (int i = 0; i < msgSize; i++) {
                RecMessageItem msg = msgs.get(i);
                if (msg != null && msg.msgType == 25) {
                    InteractiveCardMsgEntity entity = (InteractiveCardMsgEntity) msg;
                    if (keySet.contains(entity.getCardId())) { // 该消息是属于人员状态卡片,并且有状态更新通知
                        Long time = eventCardMap.get(entity.getCardId());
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
            boolean success = grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!success) {
                ToastUtils.show(this, getString(R.string.toast_59));
            }
        }
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> deniedPermissions) {
                if (requestCode == 1005) {
                    requestStoragePermission(new PermissionCallback() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> deniedPermissions) {
                            // 启动相机
                            CameraPicker.startVideo(ChatActivity.this, 13);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {

                        }
                    });
                } else if (requestCode == 1006) {
                    checkLocationPermissionAndOpen();
                } else if (requestCode == 2003) {
                    stopVoiceRecord(true);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {

            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        inputEditText.removeTextChangedListener(inputWatcher);
        super.onRestoreInstanceState(savedInstanceState);
        inputEditText.addTextChangedListener(inputWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
        EContactApplication.onPageResumed();
        if (viewModel != null) {
            viewModel.onResume();
        }
        ChatGroupTracker.setCurrentGroup(groupId);
        UserPrefs.setCurrentGroupId(groupId);
        if (pendingGroupChangeEvent != null) {
            dataHolder2.onGroupChangeEvent(pendingGroupChangeEvent);
            pendingGroupChangeEvent = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("unreadMsgId", chatId);
        outState.putString("groupLastReadMsgId", anchorMsgId);
        outState.putInt("groupUnreadCount", unreadCount);
        if (countUnreadAtMe() > 0) {
            outState.putParcelableArrayList("atMeMsgs", (ArrayList<? extends Parcelable>) atMeMessages);
        } else {
            outState.putParcelableArrayList("atMeMsgs", null);
        }

        outState.putStringArrayList("belowAreNewMsgsDividerBackingIds", belowAreNewMsgsDividerIds);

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
        UserPrefs.setCurrentGroupId("");
    }

    /*
     * 监听收到一个服务器无法识别的消息包：种类或版本不对
     */
    @Subscribe
    public void onUnKnownEvent(ReloadChatEvent event) {
        DialogUtils.showConfirmDialog(this, "", this.getString(R.string.tip_low_version), ResourceUtils.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {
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
        // Returns true only when it dismisses the extra popup. Otherwise it hides the keyboard and
        // panel and returns false.
        if (extraPopupWindow != null && extraPopupWindow.isShowing()) {
            extraPopupWindow.dismiss();
            return true;
        }
        ActivityUtils2.hideSoftInput(this);
        inputPanel.hidePanel();
        return false;
    }

    public void sendMessage(SendMessageItem item) {
        sendMessageItem(item, false);
    }

    @Override
    public void onGroupAppsLoaded(List<AppMessageItem> list) {
        appList = list;
        if (!hasNewData) {
            buildFunctionMenu();
        }
    }

    // 撤回消息
    public void recallMessage(final RecMessageItem message) {
        // A failed row (status 5) is deleted only locally. Other rows are deleted on the server
        // first, and locally after success.
        if (message == null) {
            return;
        }
        if (message.status == 5) {
            deleteMessage(message);
        } else {
            DeleteMsgRequest request = new DeleteMsgRequest();
            request.setGroupId(groupId);
            request.setMsgId(message.msgId);
            request.setPublicId(publicId);

            NetClient2.send(request, new DeleteMsgResponse(), new NetworkCallback<BaseResponse2>() {
                @Override
                public void onSuccess(BaseResponse2 response) {
                    if (response.isSuccess()) {
                        deleteMessage(message);
                    } else {
                        ToastUtils.show(MelvenixApplication.getAppContext(), response.getError().getErrorMessage());
                    }
                }
            });
        }
    }
    /**
     * Handles events on a separate object so they keep arriving after the activity leaves EventBus
     * in onPause.
     */
    private class BusEventSubscriber {
        @Subscribe
        public void getAppList(AppListEvent event) {
            event.setGroup(group);
            event.setPublicId(publicId);
            event.setToUserId(toUserId);
            viewModel.requestAppList(event);
        }

        @Subscribe
        public void onMsgUnreadChanged(UnreadChangedEvent event) {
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
            if (event.group != null && !TextUtils.isEmpty(groupId) && !groupId.equals(event.group.groupId)) {
                Logger.debug("yzj-im", String.format(Locale.US, "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s），do nothing return", event.group.groupId, groupId));
                return;
            }

            boolean updateFlagChanged = false;
            try {
                // A missing group on either side counts as changed.
                updateFlagChanged = !TextUtils.equals(event.group.updateFlag, group.updateFlag);
            } catch (Exception e) {
                e.printStackTrace();
                updateFlagChanged = true;
            }

            //非resume状态下直接暂存当前event
            Activity currentActivity = ((MelvenixApplication) getApplication()).getCurrentActivity();
            // The replies and image viewer pages count as resumed for this check.
            boolean isResume = isPageResumed() ||
                    (currentActivity instanceof SubjectRepliesActivity) ||
                    (currentActivity instanceof MultiImagesFrameActivity);
            if (!isResume) {
                pendingGroupChangeEvent = event;
                // A parked event keeps its need to fetch through ignoreUpdateFlag.
                if (updateFlagChanged) {
                    pendingGroupChangeEvent.ignoreUpdateFlag = true;
                }
                return;
            }

            if (updateFlagChanged || event.ignoreUpdateFlag) {
                String lastSyncMsgId = chatWrapper.getLastSyncMsgId();
                Logger.debug("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag changed, about to fetch new msg, lastSyncMsgId = " + lastSyncMsgId);
                if (TextUtils.isEmpty(lastSyncMsgId)) {
                    chatController.loadMessages("", "new", 400);
                }else {
                    // Before the initial fetch completes, the incremental fetch is not started.
                    // needCompensateFetch is set in its place.
                    if (initFetchDone) {
                        String id = ChatMsgSender.createClientId();
                        chatController.loadMessages(lastSyncMsgId, id, 103);
                    }else {
                        Logger.debug("yzj-im", "ChatActivity onGroupChangeEvent, ready to fetch BIZ_ON_NEW_MSG, but receiveNewMsg is false, delay");
                        needCompensateFetch = true;
                    }
                }
            } else {
                Logger.debug("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag not change, skip fetch new msg");
            }

            if (event.group != null && TextUtils.equals(event.group.groupId, groupId)) {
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
                    if (localUpdateTime < cardMsgUpdateTime) {
                        if (localUpdateTime == 0) {// 本地没有记录时从10秒前开始拉取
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


        @Subscribe
        public void refreshAnnouncement(AnnouncementEvent event) {
            if (event.isVisible()) {
                hideAnnouncementPopup();
            }
        }

        @Subscribe
        public void showNewAnnouncement(ShowAnnouncementEvent event) {
            hasNewAnnouncement = true;
        }


        @Subscribe
        public void onWithdrawMsgChanged(WithdrawMsgEvent event) {
            RecMessageItem[] resultArray = new RecMessageItem[1];
            int index = chatWrapper.findMessage(event.msgId, resultArray);
            RecMessageItem item = resultArray[0];
            if (item == null) return;

            if (item.msgType == 3 && TextUtils.equals(chatWrapper.audioPlayer.getPlayingMsgId(), item.msgId))
                if (!ChatActivity.this.isFinishing() && chatWrapper.audioPlayer.isPlaying())
                    chatWrapper.audioPlayer.stop();

            if (TextUtils.equals("delete", event.action)) {
                chatWrapper.removeMessage(item);
            } else if (index >= 0 && index < chatWrapper.messages.size()) {
                item.msgType = 0;
                item.content = event.content;
                item.paramJson = event.paramJson;
                item.isMiddle = true;
                SystemMsgEntity entity = new SystemMsgEntity(item);
                chatWrapper.messages.set(index, entity);
                chatWrapper.notifyItemChanged(index);
                EventBus.getInstance().post(new ChatMessageEvent(entity));
            }
        }

        @Subscribe
        public void onSyncPersonEvent(SyncPersonEvent event) {
            if (isFinishing()) return;

            if (group != null && group.groupType == 1) {
                updateBottomBarVisibility(group);
            }

            if (chatWrapper != null) {
                chatWrapper.refresh();
            }

            if (group != null && (group.groupType == 2 || group.groupType == 1)) {
                ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<PersonDetail> msgs = XTMessageDataHelper.queryPersonsByGroupId(group.groupId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mentionNames = ImEventHub.buildMentionNames(group.groupId, msgs, personDetailMap);
                                if (chatWrapper != null) {
                                    chatWrapper.refresh();
                                }
                            }
                        });
                    }
                });
            }
        }

        @Subscribe
        public void onSyncNotAcitiveEvent(SyncNotActiveEvent event) {

            if (isFinishing())
                return;
            titleBar.hideLoading();
        }

        @Subscribe
        public void onStatusChangeEvent(GroupStatusEvent event) {
            if (group != null && group.groupType == 1 && !TextUtils.isEmpty(contactId) && contactId.equals(event.groupId)) {
                loadPersonDetail(contactId);
                if (chatWrapper != null) {
                    chatWrapper.refresh();
                }
            }
        }


        @Subscribe
        public void updateGroupApp(GroupAppEvent evnet) {
            if (viewModel == null) return;
            evnet.setGroup(group);
            viewModel.updateGroupApp(evnet);
        }

        @Subscribe
        public void onSendMsgEvent(SendMsgEvent msgEvent) {
            Logger.info("yzj-im", "ChatActivity onSendMsgEvent start");
            if (msgEvent == null || msgEvent.getResponse() == null) return;
            SendResponse resp = msgEvent.getResponse();
            SendMessageItem sendItem = resp.getSendMessageItem();

            if (!isSameChat(sendItem.toUserId, sendItem.groupId, sendItem.publicId)) {
                return;
            }

            if (group == null) {
                Logger.info("yzj-im", "ChatActivity onSendMsgEvent, 未发起过聊天的单人会话, userId = " + toUserId + ", resp.getGroupId = " + resp.getGroupId());
                int groupType = UserUtils.isPersonChat(toUserId) ? 3 : 1;

                group = new Group();
                group.groupId = resp.getGroupId();
                group.groupName = groupName;
                group.groupType = groupType;
                group.paticipantIds.add(toUserId);

                if (groupType == 1)
                    MessageBuilder.saveGroup(group);

                if (chatWrapper != null)
                    chatWrapper.setGroup(group);

                if (viewModel != null)
                    viewModel.setGroup(group);

                if (groupType == 1)
                    chatController.setSingleChat(true);


                initFetchDone = true;
            }
            if (ActivityUtils2.isAlive(ChatActivity.this)) {
                if (resp.isOk()) {
                    if (sendItem.msgType == 9) {
                        EventBus.getInstance().post(new GroupChangeEvent());
                    }
                } else {
                    String errMsg = resp.getError();
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == resp.getErrorCode() || sendItem.msgType == 9) {
                        final String errorText = TextUtils.isEmpty(errMsg) ? getString(R.string.ext_491) : errMsg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showOneButtonDialog(ChatActivity.this, null, errorText,
                                        ResourceUtils.getString(R.string.sure), null, true, true);
                            }
                        });
                    }
                }
            }


            if (9 == sendItem.msgType) {
                Logger.info("yzj-im", "ChatActivity onSendMsgEvent, event msg, return ");
                return;
            }

            RecMessageItem[] resultArray = new RecMessageItem[1];
            int index = chatWrapper.findMessage(sendItem.msgId, resultArray);
            RecMessageItem oldItem = resultArray[0];

            if (!resp.isOk()) {
                if (oldItem != null) {
                    oldItem.status = 5;
                    if (SendFailCodes.shouldShowError(resp.getErrorCode())) {
                        oldItem.sendFailErrorMsg = resp.getError();
                    }
                    Logger.info("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem不空，更新状态");
                    chatWrapper.notifyItemChanged(index);
                } else {
                    RecMessageItem item = MsgCacheItem.loadMsg(resp.getGroupId(), sendItem.msgId);
                    Logger.info("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem为空，load msg from db by sendItem.msgId and append to ui list, loaded result is null ? " + (item == null));
                    if (item != null)
                        chatWrapper.appendItem(item, true);
                }
            } else {
                if (sendItem.msgType != 9) {
                    RecMessageItem item = sendItem.changeToRec(resp);
                    item.syncFlag = 0;

                    if (oldItem != null) {
                        chatWrapper.setGroupId(resp.getGroupId());
                        chatWrapper.replaceItem(oldItem, item);
                        Logger.info("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem不空，mChatWrapper.updateItem");
                    } else {
                        chatWrapper.appendItem(item, true);
                        Logger.info("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem空，mChatWrapper.appendWithNoNotify");
                    }
                }
            }

            if (ActivityUtils2.isAlive(ChatActivity.this)) {
                if (!StringUtils.isEmpty(resp.getGroupId())) {
                    groupId = resp.getGroupId();
                    ChatGroupTracker.track(groupId);
                }

                if (StringUtils.isEmpty(publicId)) {
                    group = Cache.getGroup(groupId);
                } else {
                    group = PublicGroupCacheItem.loadGroup(groupId);
                }
                if (viewModel != null)
                    viewModel.setGroup(group);
                chatWrapper.setGroupId(groupId);

                // Refreshes only when the shown count is above the total minus 2.
                boolean needRefresh = chatWrapper.getItemCount() > chatWrapper.getTotalCount() - 2;
                if (needRefresh)
                    refreshChatView();
            }
            Logger.info("yzj-im", "ChatActivity onSendMsgEvent end");
        }
    }

    public void refreshChat() {
        onInitFetchDone();
    }

    @Subscribe
    public void schemeAppClick(SchemeAppClickEvent event) {
        AppMessageItem app = event.getApp();
        if (app == null) {
            return;
        }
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
            StringBuilder builder = new StringBuilder(app.getAppUrl());
            if (!TextUtils.isEmpty(path)) {
                // The separator and the group query are URL-encoded and appended to the whole app
                // URL.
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
                    // Member count is participants plus one, or 0 without a list.
                    int memberCount = group != null && group.paticipantIds != null
                            ? group.paticipantIds.size() + 1 : 0;
                    showXtMenu(XtMenuFactory.createGroupMenu(groupId, memberCount), null, 0, null);
                }
                return;
            }
            if (TextUtils.equals(appId, "10541")) {
                String extType = getGroupExtType();
                String groupType = group != null ? String.valueOf(group.groupType) : "1";
                showXtMenu(ManagerMenuUtils.createMenu(groupId, groupType, extType), null, 0, null);
                AppPrefs.setFirstTimeDone("first_manager_group_app");
                return;
            }
            if (TextUtils.isEmpty(groupId)) {
                viewModel.openApp(app, null, getFirstParticipantOid(), 1, 0);
            } else {
                int memberCount = group != null && group.paticipantIds != null
                        ? group.paticipantIds.size() + 1 : 0;
                viewModel.openApp(app, groupId, null, group != null ? group.groupType : 1, memberCount);
            }
            return;
        }
        if (host == null) {
            return;
        }

        // The user id prefers the person's wb id, then toUserId, then contactId.
        String userId = personDetail != null && !TextUtils.isEmpty(personDetail.wbUserId)
                ? personDetail.wbUserId
                : TextUtils.isEmpty(toUserId) ? contactId : toUserId;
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
                String[] permissions = PermissionConstants.LOCATION;
                if (!PermissionUtils.hasPermissions(this, permissions)) {
                    PermissionUtils.requestPermissions(this, 1006, permissions);
                    break;
                }
                checkLocationPermissionAndOpen();
                break;
            }
            case "takephotoapp":
                if (!DeviceUtils.isCameraAvailable()) {
                    ToastUtils.show(this, ResourceUtils.getString(R.string.toast_57), 1);
                    return;
                }
                inputPanel.hidePanel();
                openCamera();
                break;
            case "groupfile":
                // the group's files, or the folder that the URI names
                if (group != null) {
                    onGroupFileSchemeEvent(new GroupFileSchemeEvent(uri));
                }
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
                if (!PermissionUtils.hasPermissions(this, "android.permission.CAMERA", "android.permission.RECORD_AUDIO")) {
                    PermissionUtils.requestPermissions(this, 1005, "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
                    break;
                }
                requestStoragePermission(new PermissionCallback() {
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
        Map<String, String> params = new HashMap<>();
        params.put("source", host);
        params.put("value", app.getAppName());
        AnalyticsHelper.INSTANCE.trace("im_group_app", params.toString());
    }

    @Override
    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public List<PersonDetail> getPersonDetails() {
        return personDetails;
    }

    @Override
    public void onLocationSelected(YZJLocation location) {
        openLocationPicker(location);
    }

    @Override
    public Map<String, String> getMentionMap() {

        return mentionNames;
    }

    /**
     * Shows the message of the id that a hint-bar tap names. An empty id is ignored before the
     * announcement popup is touched.
     */
    public void sendTextMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        hideAnnouncementPopup();

        chatWrapper.locateMessage(text);
    }

    /**
     * Shows the app popup and sends the item again.
     */
    public void resendMessage(SendMessageItem item) {
        showBottomPopup();
        sendMessage(item);
    }

    @Override
    public Map<String, PersonDetail> getPersonDetailMap() {
        return personDetailMap;
    }

    /**
     * With the keyboard up, waits 100 ms after hiding it. The page's result (request 106) jumps to
     * a message.
     */
    public void openSubjectReplies(String subjectId, String replyId) {
        if (TextUtils.isEmpty(replyId) || TextUtils.isEmpty(subjectId)) {
            return;
        }
        if (isSoftKeyboardShowing()) {
            ActivityUtils2.hideSoftInput(this);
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

    /**
     * Deletes locally in the background, removes the row at once, and sends the server delete
     * without acting on its reply.
     */
    public void deleteMessage2(RecMessageItem messageItem) {
        if (messageItem == null) {
            return;
        }
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
            @Override
            public void doInBackground(String data) throws AbsException {
                try {
                    if (!StringUtils.isBlank(messageItem.msgId)) {
                        MsgCacheItem.delete(groupId, messageItem);
                        createMessageHelper().deleteById(groupId, messageItem.msgId);
                    }
                } catch (Exception e) {
                    Logger.error("ChatActivity", "deleteMsg: " + e.getMessage());
                }
            }

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFail(String data, AbsException e) {

            }
        });
        chatWrapper.removeMessage(messageItem);
        DeleteMsgRequest request = new DeleteMsgRequest();
        request.setGroupId(groupId);
        request.setMsgId(messageItem.msgId);


        NetClient2.send(request, new DeleteMsgResponse(), new NetworkCallback<BaseResponse2>() {
            @Override
            public void onSuccess(BaseResponse2 response) {
                response.isSuccess();
            }
        });
    }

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


    /**
     * Quotes the message, then opens the keyboard in text mode, switching modes first when needed.
     */
    public void replyToMessage(RecMessageItem recMessageItem) {
        if (null == recMessageItem) {
            return;
        }
        setQuoteItem(MessageBuilder.createQuote(recMessageItem, chatWrapper.getUserInfo()));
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


    /**
     * The weak reference lets queued messages outlive the activity without holding on to it.
     */
    private static class ChatUiHandler extends Handler {
        private final WeakReference<ChatActivity> activityRef;

        ChatUiHandler(ChatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (activityRef.get() == null)
                return;
            ChatActivity activity = activityRef.get();

            switch (msg.what) {
                case 20:
                    activity.showHintToast();
                    break;
                case 19:
                    activity.chatWrapper.refresh();
                    break;
                case 2:
                    // Compresses the screenshot into a 100x100, quality-60 temp file, shows it as
                    // the quick image, then deletes the temp file.
                    String path = msg.getData().getString("quick_send_img");
                    Uri uri = Uri.fromFile(new File(path));
                    FileInputStream fis = null;
                    File cache = null;
                    try {
                        cache = ResourceUtils.getContext().getFileStreamPath("image");
                        ImageUitls.compressImage(activity, uri, cache, 100, 100, 60, false);
                        if (cache.exists()) {
                            fis = new FileInputStream(cache);
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            ImageView imageView = (ImageView) activity.findViewById(R.id.quick_imageView);
                            imageView.setImageBitmap(bitmap);
                            imageView.setTag(path);
                            imageView.setOnClickListener(activity.linkClickListener);
                            View viewPanel = activity.findViewById(R.id.quick_image_layout);
                            viewPanel.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_in_from_buttom);
                            viewPanel.startAnimation(animation);
                        } else {
                            Logger.warn("SHOW_QUICK_IMAGE", "file no exists");
                        }

                    } catch (Exception e) {
                        Logger.error("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {
                        IOUtils.closeQuietly(fis);
                        if (cache != null)
                            cache.delete();
                    }
                    break;
                case 5:
                    // 0 and 8 are View.VISIBLE and View.GONE; external groups get the external
                    // sync style.
                    boolean extSyncStart = false;
                    if (activity.group != null && activity.group.isExtGroup()) {
                        extSyncStart = true;
                    }
                    activity.titleBar.setFetchingMode(0, extSyncStart);
                    break;
                case 6:
                    boolean extSyncEnd = false;
                    if (activity.group != null && activity.group.isExtGroup()) {
                        extSyncEnd = true;
                    }
                    activity.titleBar.setFetchingMode(8, extSyncEnd);
                    break;
                case 3:
                    Animation anim_out = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
                    anim_out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            activity.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    activity.findViewById(R.id.quick_image_layout).startAnimation(anim_out);
                    break;

                case 10001:
                    activity.chatWrapper.setLoadingState(LoadingHeader.State.Loading);
                    break;
            }
        }
    }

    /**
     * Fetch callbacks held through a weak reference; they are ignored once the activity is gone or
     * finishing.
     */
    private static class ChatCallback implements ChatMsgSender.SendCallback {

        WeakReference<ChatActivity> activityRef;

        public ChatCallback(ChatActivity activity) {
            this.activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void onError(final int errCode, String errMsg, int requestCode) {
            if (activityRef.get() == null || activityRef.get().isFinishing())
                return;

            final ChatActivity activity = activityRef.get();

            if (errCode == 1401004 && requestCode == 102) {
                DraftDao.removeDraft(activity.groupId);
                Intent localIntent = new Intent(activity.getIntent());
                localIntent.setClass(activity, ChatActivity.class);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(localIntent);
                activity.overridePendingTransition(0, 0);
                return;
            }
            activity.uiHandler.removeMessages(5);
            if (activity.titleBar.isFetching()) {
                activity.uiHandler.sendEmptyMessageDelayed(6, 300);
            }

            if (requestCode == 101 || requestCode == 102) {
                activity.loadMoreMessages();
            }

            if ("_android_local_no_exist".equals(errMsg)) {
                if (requestCode == 301) {
                    ToastUtils.showResource(activity, R.string.message_does_not_exist);
                }
            } else {
                if (!TextUtils.isEmpty(errMsg)) {
                    if (errCode != 1401004)
                        ToastUtils.showText(activity, errMsg);
                }
            }

            activity.chatWrapper.loading.set(false);
        }

        @Override
        public void onMessages(@NonNull List<RecMessageItem> messages, String extra, int extra2, boolean hasmore, int load) {
            if (activityRef.get() == null || activityRef.get().isFinishing())
                return;
            ChatActivity activity = activityRef.get();
            if (!hasmore) {
                activity.uiHandler.removeMessages(5);
                if (activity.titleBar.isFetching()) {
                    activity.uiHandler.sendEmptyMessageDelayed(6, 300);
                }
            }
            activity.chatWrapper.loadMessages(messages, extra, extra2, hasmore, load);
        }

    }
}
