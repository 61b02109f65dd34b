/*
 * Hosts a light-app web page in a web container and wires it to the title bar, share helper,
 * app-expiry checks and runtime events. onCreate reads the intent extras, starts the portal
 * presenter, registers a broadcast receiver and an event-bus listener, and may hand off at once to
 * MiniAppActivity. Otherwise it sets up long-press handling, the share helper and the title style,
 * then resolves the page address. That address comes straight from the intent, from a local-app
 * override, or from a LightAppAccessReq. Every address is passed through UrlChecker before
 * loading, and query flags on it can hide the title bar or make it transparent. Lifecycle,
 * network, keyboard and title double-tap changes reach the page as LightAppEventCenter events, and
 * onDestroy undoes each registration made in onCreate.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.util.Pair;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.otto.Subscribe;
import com.melvenix.android.base.BaseEvent;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.PopupMenuWindow;
import app.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.app.LightAppPrefs;
import com.melvenix.android.event.LightAppEvent;
import common.MediaScanner;
import async.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.session.SessionManager;
import com.melvenix.android.ui.activity.appstore.AppExpiredActivity;
import com.melvenix.android.ui.baseview.impl.PopMenuItem;
import com.melvenix.android.ui.helper.NoticeManager;
import common.EventBus;
import image.BitmapUtils;
import com.melvenix.android.util.ClickCounter;
import common.ActivityUtils2;
import common.DensityUtils;
import files.FilePathUtils;
import com.melvenix.android.util.LinkOpener;
import common.LoadingDialogManager;
import common.ResourceUtils;
import common.ToastUtils;
import com.melvenix.android.util.UrlChecker;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import app.prefs.StoreProvider;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import launcher.AppOpener;
import com.dornemex.xuntong.lightapp.runtime.LightAppShareHelper;
import com.dornemex.xuntong.lightapp.runtime.listener.TitleChangeListener;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BackInterceptor;
import com.dornemex.xuntong.lightapp.runtime.sa.common.LightAppEventCenter;
import com.dornemex.xuntong.lightapp.runtime.sa.contract.LightAppNavigator;
import com.dornemex.xuntong.lightapp.runtime.sa.contract.LightAppTitleHost;
import com.dornemex.xuntong.lightapp.runtime.sa.contract.LightAppWebHost;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.callback.OperationHost;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.support.KeyboardWatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppTracker;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.LightWebView;
import com.ten.cyzj.R;
import com.tencent.smtt.sdk.WebView;
import com.galvonex.account.helper.AccountHelper;
import com.galvonex.assistant.AssistantManager;
import imevent.SendMsgEvent;
import logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.NetworkResult;
import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.decode.QrScanner;
import com.galvonex.web.miniapp.MiniAppActivity;
import codec.AppIdCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * 信息查看页
 * <p/>
 * Info view page
 *
 */
public class NewsWebViewActivity extends LightAppActivity implements NoticeManager.Callback, AppPortalView, LightAppNavigator,
        LightAppTitleHost, LightAppWebHost, OperationHost {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = NewsWebViewActivity.this.getClass().getSimpleName();
    /**
     * Used with startsWith, so it matches both "http" and "https" addresses.
     */
    private final String HTTP = "http";
    /**
     * Set from the "webviewUrl" extra and possibly replaced by a local app URL; loadTargetPage
     * only uses it when no XtMenu was passed.
     */
    private String mUrl;
    /**
     * Passed, with attachIndex and group, to the share helper when the forward or share menu item
     * is chosen.
     */
    private RecMessageItem messageItem = null; // 分享动态消息对象
    private int attachIndex = 0; // 分享链接索引
    private Group group = null;
    /**
     * Holds the id of the latest image-save task; a new save overwrites it, and onDestroy cancels
     * the task with this id.
     */
    private int requestId;
    private File tempFile = null;
    /**
     * 应用模型
     */
    private XtMenu xtMenuItem = null;

    /**
     * Written by the QR detection callbacks and read when the QR menu item is tapped, so it holds
     * the text of the most recent successful scan.
     */
    private String qrCodeText;
    /**
     * Kept so a rebuilt long-press menu can dismiss the dialog already showing before it opens the
     * new one.
     */
    private AlertDialog actionDialog;
    /**
     * Appended as a query string to the address returned by fetchAppUrl; may be null when the
     * extra is absent.
     */
    private String urlParams = "";
    /**
     * When set from the intent, onDestroy posts a LightAppEvent on the event bus.
     */
    private boolean shouldPostClose = false;
    /**
     * Becomes true on the first hardware back press made while the page has history; after that,
     * title changes no longer re-show the close button.
     */
    private boolean backPressedOnce = false;
    /**
     * Created only in the gesture long-press branch of onCreate; its touch listener feeds every
     * touch event to it.
     */
    private GestureDetector mGestureDetector;
    /**
     * 开关：长按菜单
     */
    private boolean longPressMenuEnabled = true;
    /**
     * 开关：title导航栏右上角分享菜单
     */
    private boolean showMenu = true;


    /**
     * Registered in onCreate for five actions and unregistered in onDestroy; the share and finish
     * actions close the page, and the network action is turned into page events.
     */
    private BroadcastReceiver eventReceiver = new BroadcastReceiver() {
        // Snapshot taken when the receiver is built; each network broadcast is compared with it,
        // so only real changes reach the page.
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the completion and the cancellation of a share close this page, unless it is
            // already finishing.
            if (intent.getAction().equals("light_app_share")
                    || intent.getAction().equals("light_app_share_cancel")) {
                if (!isFinishing()) {
                    finish();
                }
            } else if (intent.getAction().equals("com.dornemex.xt.net_state")) {
                // Only a LightWebView can receive runtime events; with any other web view the
                // state is not tracked or forwarded.
                if (webContainer != null && webContainer.getWebView() instanceof LightWebView) {
                    boolean networkAvailableNow = NetworkStateReceiver.isNetworkAvailable();
                    // unchanged network state is not forwarded to the web container
                    if (networkAvailableNow == networkAvailable) {
                        return;
                    }
                    networkAvailable = networkAvailableNow;
                    LightAppEventCenter.getInstance().onEvent((LightWebView)
                            (webContainer.getWebView()), networkAvailable ? LightAppEventCenter.Event.NETWORK_AVAILABLE
                            : LightAppEventCenter.Event.NETWORK_DIS_AVAILABLE, null);

                }

            } else if (intent.getAction().equals("define_webview_finish")) {
                if (!isFinishing()) {
                    finish();
                }
            }

            // Every broadcast is passed on to the container after the handling above, including
            // the invite-join-group action that has no branch here.
            if (null != webContainer)
                webContainer.onBroadcastReceived(context, intent);
        }
    };

    /**
     * Registered on the event bus in onCreate. When the message sent by the renew request is
     * confirmed, it marks the portal model and the notice manager as already notified for this
     * app.
     */
    public class ChatMessageListener {
        @Subscribe
        public void onEvent(SendMsgEvent event) {
            // pendingNoticeMsg stays null until the user asks the admin to renew, so until then no
            // send event matches; matching is by msgId.
            if (pendingNoticeMsg != null && event.getResponse().getSendMessageItem().msgId.equals(pendingNoticeMsg.msgId)) {
                portalPresenter.getPortalModel().hasNotice = true;
                noticeManager.markNoticed(portalPresenter.getPortalModel().getAppId());
            }
        }
    }

    private SendMessageItem pendingNoticeMsg;
    private NoticeManager noticeManager = new NoticeManager();
    private ChatMessageListener noticeListener = new ChatMessageListener();

    /**
     * Must run before the portal presenter is given mAppId. The app id and title from the intent
     * are overwritten by the XtMenu values when that extra is present.
     */
    private void readIntentExtras() {
        messageItem = (RecMessageItem) getIntent().getSerializableExtra(
                "RecMessageItem");
        attachIndex = getIntent()
                .getIntExtra("RecMessageItem_IndexAttach", 0);
        // titleName is a field of the base activity; initTitleBar shows it unless it is null or
        // the text "null".
        titleName = getIntent().getStringExtra("titleName");

        String groupId = getIntent().getStringExtra("Group_ID");
        if (!TextUtils.isEmpty(groupId)) {
            // Looked up in the cache only for a non-empty id; the group stays null otherwise and
            // is passed as null to forward and share.
            group = Cache.getGroup(groupId);
        }
        showMenu = getIntent().getBooleanExtra("should_show_menu", true);
        mAppId = getIntent().getStringExtra("light_app_id");
        shouldPostClose = getIntent().getBooleanExtra("extra_post_close_event", false);
        urlParams = getIntent().getStringExtra("extra_url_params");

        xtMenuItem = (XtMenu) getIntent().getSerializableExtra("extra_xtmenu");
        if (null != xtMenuItem) {
            mAppId = xtMenuItem.getAppid();
            titleName = xtMenuItem.getName();
        }
    }

    /**
     * Chooses where the page comes from. An XtMenu with an empty appid and an http(s) URL is
     * opened directly. Any other XtMenu is resolved through fetchAppUrl. Without an XtMenu, mUrl
     * is used. Also called again when the error view is tapped.
     */
    private void loadTargetPage() {
        if (xtMenuItem != null) {
            if (TextUtils.isEmpty(xtMenuItem.getAppid())
                    && xtMenuItem.getUrl() != null && xtMenuItem.getUrl().startsWith(HTTP)) {
                openUrl(xtMenuItem.getUrl());
            } else {
                fetchAppUrl(xtMenuItem, urlParams);
            }
        } else {
            openUrl(mUrl);
        }
    }

    /**
     * Counts fetch retries for the whole activity. With the limit of 2 a failing request is
     * re-sent at most twice before the error view shows; after that, each tap on the error view
     * triggers one request.
     */
    private int retryCount = 0;

    /**
     * Expiry dialog for admins. The incoming message is always replaced: first by the default
     * admin text, then by a per-type string for types 4 to 7, with the app name appended for type
     * 6. For example, type 1 keeps the default text and gets the app_expired_11 label on its
     * second button.
     */
    private void showExpireDialog(int type, String appName, String message) {
        message = getString(R.string.app_expire_warm_msg_to_admin);
        switch (type) {
            case 4:
                message = ResourceUtils.getString(R.string.app_expired_7);
                break;
            case 5:
                message = ResourceUtils.getString(R.string.app_expired_6);
                break;
            case 6:
                message = ResourceUtils.getString(R.string.app_expired_8) + appName;
                break;
            case 7:
                message = ResourceUtils.getString(R.string.app_expired_9);
                break;
        }

        // Types 4 and 6 get a single button that only closes the page; every other type gets a
        // second button that opens the app before closing.
        if (type == 6 || type == 4) {
            DialogUtils.showOneButtonDialog(this, null,
                    message,
                    getString(R.string.got_it), new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }, false, false);
        } else {
            DialogUtils.showConfirmDialog(this, null,
                    message,
                    getString(R.string.got_it),
                    new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    },
                    type == 1 ? ResourceUtils.getString(R.string.app_expired_11) : ResourceUtils.getString(R
                            .string.app_expired_10),
                    new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the app described by the presenter's portal model, then closes
                            // this page.
                            AppOpener.openApp(NewsWebViewActivity.this, portalPresenter.getPortalModel());
                            finish();
                        }
                    }, false, false);
        }
    }

    /**
     * Expiry dialog for non-admins. If the admin was already notified, only a tip that closes the
     * page is shown. Otherwise a quit or remind choice is shown, with a per-type message for types
     * 4, 5 and 6.
     */
    private void showAppExpiredDialog(boolean isNotified, int type, String appName) {
        if (isNotified) {
            DialogUtils.showTipDialog(this,
                    getString(R.string.already_notify_app_manager),
                    getString(R.string.got_it), new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
        } else {
            String message = getString(R.string.app_expire_warm_msg_to_user);
            switch (type) {
                case 4:
                    message = ResourceUtils.getString(R.string.app_expired_4);
                    break;
                case 5:
                    message = ResourceUtils.getString(R.string.app_expired_3);
                    break;
                case 6:
                    message = ResourceUtils.getString(R.string.app_expired_5) + appName;
                    break;
            }
            DialogUtils.showConfirmDialog(this, null,
                    message,
                    getString(R.string.quit), new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    },
                    getString(R.string.remind_admin),
                    new MyDialogBase.DialogClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Records the reminder, then sends a renew request as a chat message.
                            // The sent item is stored in pendingNoticeMsg so ChatMessageListener
                            // can recognise its confirmation. The page closes right after the
                            // request is started.
                            portalPresenter.recordRemind();

                            AccountHelper.sendRenewRequest(NewsWebViewActivity.this, portalPresenter.getPortalModel(),
                                    getString(R.string.apply_postpone_content_user),
                                    new AccountHelper.OnMessageSentListener() {
                                        @Override
                                        public void onMessageSent(SendMessageItem messageItem) {
                                            pendingNoticeMsg = messageItem;
                                        }
                                    });

                            finish();
                        }
                    }, false, false);
        }
    }

    /**
     * Shows the soon-to-expire banner with lastDay inserted into the admin or user wording.
     */
    private void showExpiredBanner(long lastDay) {
        expireTipView.setVisibility(View.VISIBLE);
        String txt;
        if (UserPrefs.isAdmin()) {
            txt = getString(R.string.app_out_of_date_app_manager, "" + lastDay);
        } else {
            txt = getString(R.string.app_out_of_date_user, "" + lastDay);
        }
        ((TextView) expireTipView.findViewById(R.id.tv_last_day)).setText(txt);

        expireTipView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expireTipView.setVisibility(View.GONE);
                // A value of -1 is stored for this app when the banner is closed by hand.
                UserPrefs.setExpireTipDays(mAppId, -1);
            }
        });

        // Tapping the banner outside its close icon opens AppExpiredActivity with the portal
        // model.
        expireTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(NewsWebViewActivity.this, AppExpiredActivity.class);
                i.putExtra("extra_app_portal_model", portalPresenter.getPortalModel());
                startActivity(i);
            }
        });
    }

    /**
     * Asks the server for the app's real address and title colours, with the app's open eid and
     * appid as parameters. The response feeds openUrl, the title style and the customer-service
     * button.
     */
    private void fetchAppUrl(final XtMenu xtMenuItem, final String urlParams) {
        LightAppAccessReq request = new LightAppAccessReq(new NetworkResult.ResultCallback() {
            @Override
            protected void onFail(NetworkException error) {
                // The loading dialog is dismissed before the fallback, so a retry can show it
                // again.
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
                // An http(s) URL on the menu item is used as a fallback instead of retrying.
                if (xtMenuItem.getUrl() != null
                        && xtMenuItem.getUrl().startsWith(HTTP)) {
                    openUrl(xtMenuItem.getUrl());
                } else {
                    if (retryCount < 2) {
                        retryCount++;
                        fetchAppUrl(xtMenuItem, urlParams);
                    } else {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }

            protected void onResult(LightAppAccessReq.LightAppAccessParam result) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
                String url = result.getUrl();
                String navColor = result.getTitleBgColor();
                String prosColor = result.getTitlePbColor();

                if (TextUtils.isEmpty(url)) {
                    url = xtMenuItem.getUrl();
                }
                if (!TextUtils.isEmpty(urlParams) && !TextUtils.isEmpty(url)) {
                    if (url.indexOf("?") > 0) {
                        url += "&" + urlParams;
                    } else {
                        url += "?" + urlParams;
                    }
                }
                openUrl(url);

                // titleBgColor and progressBarColor are fields of the base activity;
                // applyTitleStyle redraws the title bar with the server colours.
                titleBgColor = parseColor(navColor);
                progressBarColor = prosColor;
                NewsWebViewActivity.this.applyTitleStyle(NewsWebViewActivity.this);

                // Re-applies the customer-service icon so it matches the title style just applied;
                // this does nothing while no listener has been set.
                setKefuButton(kefuClickListener, false);
            }

            // The network callback delivers an untyped object, which is cast and handled by
            // onResult.
            @Override
            protected void onSuccess(Object o) {
                onResult((LightAppAccessReq.LightAppAccessParam) o);
            }
        });

        request.setMid(StoreProvider.getOpenEid());
        request.setAppid(xtMenuItem.getAppid());
        // The menu URL is sent as a URL parameter only when it is non-empty.
        if (!TextUtils.isEmpty(xtMenuItem.getUrl())) {
            request.setUrlParam(xtMenuItem.getUrl());
        }
        NetworkClient.getInstance().enqueue(request);
        // The loading dialog is shown after the request is queued, and only if it is not already
        // visible.
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().show(this, "", true, true);
        }
    }

    /**
     * Forwards results to the share helper, which is null if the page redirected to
     * MiniAppActivity in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(shareHelper != null)
            shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Kept so that setKefuButton can re-apply the current listener with icons matching the title
     * style.
     */
    private View.OnClickListener kefuClickListener;

    /**
     * The event-bus listener, notice manager and broadcast receiver are registered before the
     * hybrid-mode redirect. This keeps the unconditional unregister calls in onDestroy matched
     * even when the page finishes early.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Open time is stored as epoch milliseconds in text form.
        LightAppTracker.recordOpenTime(this, "" + System.currentTimeMillis());

        readIntentExtras();

        // Tapping the error view hides it and runs the whole address resolution again.
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                loadTargetPage();
            }
        });

        EventBus.getInstance().register(noticeListener);
        noticeManager.register(this);

        // The presenter receives the app id resolved by readIntentExtras, so that call must come
        // first.
        portalPresenter = new AppPortalPresenter();
        portalPresenter.attachView(this);
        portalPresenter.setAppId(mAppId);
        portalPresenter.start();

        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        filter.addAction("light_app_share_cancel");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("define_webview_finish");
        filter.addAction("com.galvonex.share.invitejoingroup");
        registerReceiver(eventReceiver, filter);


        mUrl = getIntent().getStringExtra("webviewUrl");


        // In hybrid mode the page is handed to MiniAppActivity with an encoded app id, and the
        // rest of setup is skipped. shareHelper therefore stays null, which the null checks in
        // onActivityResult and onDestroy allow.
        if (AppPrefs.isHybridModeEnabled()) {
            Intent i = new Intent();
            i.setClass(this, MiniAppActivity.class);
            i.putExtra("titleName",titleName);
            i.putExtra("appid", AppIdCodec.encode(mAppId));
            i.putExtra("webviewUrl", mUrl);
            startActivity(i);
            finish();
            return;
        }

        Logger.d(TAG, "URL:" + mUrl);

        //添加长安手势事件
        if (!longPressMenuEnabled) {
            // With the long-press menu switched off, long clicks are consumed and no menu appears.
            webContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        } else if (UserPrefs.isGestureLongPressEnabled()) {
            // Gesture path: a GestureDetector watches the container's touches and asks the WebView
            // for a hit-test result on long press. Any exception from that lookup is only printed.
            mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);

                    if (webContainer.getWebView() instanceof WebView) {
                        final WebView webView = (WebView) webContainer.getWebView();
                        try {
                            if (webView.getHitTestResult() != null) {
                               showLongPressMenu(webView.getHitTestResult().getType(), webView.getHitTestResult().getExtra());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            });

            webContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    // Returning false leaves the touch unconsumed, so the web view still scrolls
                    // and clicks normally.
                    return false;
                }
            });
        } else {
            // Plain long-click path: the clicked view is treated as an android.webkit.WebView, and
            // returning false lets the web view still see the long click.
            webContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final android.webkit.WebView webView = (android.webkit.WebView) v;
                    showLongPressMenu(webView.getHitTestResult().getType(), webView.getHitTestResult().getExtra());
                    return false;
                }
            });
        }

        // A stored local-app address replaces mUrl, but only when the first item of the pair is
        // true; it only takes effect when no XtMenu was given.
        if (AppPrefs.isLocalAppEnabled()) {
            Pair<Boolean, String> pair = LightAppPrefs.getLocalAppUrl(mAppId);
            if (pair != null && pair.first) {
                mUrl = pair.second;
            }
        }

        // The share helper is attached to the container before the page starts loading, so the
        // page can use it from its first load.
        shareHelper = new LightAppShareHelper(this);
        shareHelper.setCallback(this);
        webContainer.setShareHelper(shareHelper);

        applyTitleStyle(this);

        loadTargetPage();

        // Checks the app's status with the presenter after loading starts, so any expiry dialog or
        // banner appears over the page.
        portalPresenter.checkAppStatus(this, mAppId);

        // Reports keyboard changes to the page. Hidden sends visible 0 and height 0, and shown
        // sends visible 1 with the keyboard height. Both carry the screen and web view sizes, and
        // both are sent only for a LightWebView while the activity is still alive.
        KeyboardWatcher.getInstance().watch(getWindow().getDecorView(), new KeyboardWatcher.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged() {
            }

            @Override
            public void onKeyboardHidden() {
                KeyboardEventData eventData = new KeyboardEventData();
                eventData.visible = 0;
                eventData.height = 0;
                eventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getContext());
                eventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getContext());
                if (null != webContainer && null != webContainer.getWebView() && webContainer.getWebView() instanceof LightWebView) {
                    if (ActivityUtils2.isAlive(NewsWebViewActivity.this)) {
                        eventData.webViewWidth = ((View) webContainer.getWebView()).getWidth();
                        eventData.webViewHeight = ((View) webContainer.getWebView()).getHeight();

                        LightAppEventCenter.getInstance().onEvent((LightWebView) (webContainer.getWebView()),
                                LightAppEventCenter.Event.KEYBOARD_CHANGE, eventData);
                    }
                }

            }

            @Override
            public void onKeyboardShown(int height) {
                KeyboardEventData eventData = new KeyboardEventData();
                eventData.visible = 1;
                eventData.height = height;
                eventData.screenWidth = DensityUtils.getScreenWidth(MelvenixApplication.getContext());
                eventData.screenHeight = DensityUtils.getScreenHeight(MelvenixApplication.getContext());
                if (null != webContainer && null != webContainer.getWebView() && webContainer.getWebView() instanceof LightWebView) {
                    if (ActivityUtils2.isAlive(NewsWebViewActivity.this)) {
                        eventData.webViewWidth = ((View) webContainer.getWebView()).getWidth();
                        eventData.webViewHeight = ((View) webContainer.getWebView()).getHeight();

                        LightAppEventCenter.getInstance().onEvent((LightWebView) webContainer.getWebView(), LightAppEventCenter.Event.KEYBOARD_CHANGE, eventData);
                    }
                }
            }
        });
    }


    /**
     * Copies a downloaded image into DCIM/Camera on external storage. It stops with a toast when
     * storage is not mounted. A name without a dot gets ".jpg", so "photo" becomes "photo.jpg",
     * while "a.png" is kept. On success it shows the path and asks the media scanner to index the
     * file.
     */
    private void saveImageToGallery(final String imgName, final File tmpImageFile) {
        if (null != tmpImageFile) {
            String state = Environment.getExternalStorageState();
            if (!Environment.MEDIA_MOUNTED.equals(state)) {
                ToastUtils.show(this, getString(R.string.toast_71));
                return;
            }

            requestId = AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {
                File saveFile;
                boolean success;

                @Override
                public void doInBackground(Object param) throws AbsException {
                    String finalName = imgName;
                    if (null != imgName && !imgName.contains(".")) {
                        finalName = imgName + ".jpg";
                    }
                    saveFile = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator, finalName);
                    // The copy runs in the background, and its result is read in onSuccess on the
                    // callback side.
                    success = FilePathUtils.copy(tmpImageFile, saveFile);
                }

                @Override
                public void onSuccess(Object param) {
                    if (success) {
                        ToastUtils.show(getApplicationContext(), String.format(getString(R.string.toast_72), saveFile.getAbsolutePath()));
                        MediaScanner.scanFile(saveFile.getAbsolutePath(), null);
                    } else {
                        ToastUtils.show(getApplicationContext(), getString(R.string.toast_73));
                    }
                }

                @Override
                public void onFail(Object param, AbsException e) {
                    ToastUtils.show(getApplicationContext(), getString(R.string.toast_73));
                }
            });
        }
    }

    /**
     * Acts on the text of a QR code already decoded; empty text is ignored, and only failure gives
     * the user feedback.
     */
    private void scanQrCode(String QrCodeText) {
        if (!TextUtils.isEmpty(QrCodeText)) {
            QrScanner.fromText(this, QrCodeText).execute(new ScanCallback() {
                @Override
                public void onSuccess(int resultCode, Object data) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFail(String msg) {
                    ToastUtils.show(NewsWebViewActivity.this, getString(R.string.toast_70));
                }
            });
        }
    }

    private void applyUrlNavFlags(String url) {
        if (TextUtils.isEmpty(url)) return;

        boolean isNavTransparent = false, isNavHidden = false;
        Uri uri = Uri.parse(url);
        if (null != uri) {
            try {
                isNavTransparent = uri.getBooleanQueryParameter("isNavTransparent", false);
                isNavHidden = uri.getBooleanQueryParameter("isNavHidden", false);
            } catch (UnsupportedOperationException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        if (isNavHidden && titleBar != null) titleBar.setVisibility(View.GONE);

        setNavTransparent(isNavTransparent);
        // With a transparent title bar the content starts at the very top, so the top padding is
        // cleared.
        if (isNavTransparent) adjustTopPadding(0);
    }

    /**
     * Routes an address through UrlChecker. The web, local and error outcomes are all handled the
     * same way: reset the interaction flag, record the load time, load the page and apply its nav
     * flags. An empty address loads nothing.
     */
    private void openUrl(String url) {
        UrlChecker chechUrl = new UrlChecker(this, new UrlChecker.Callback() {

            @Override
            public void onWebUrl(String urlmsg) {
                Logger.d(TAG, "checkUrl==>openWebUrl");
                if (!TextUtils.isEmpty(urlmsg)) {
                    LightAppTracker.setInteracted(NewsWebViewActivity.this, false);
                    LightAppTracker.recordLoadTime(NewsWebViewActivity.this, "" + System.currentTimeMillis());
                    webContainer.loadUrl(urlmsg);
                    applyUrlNavFlags(urlmsg);
                }
            }

            @Override
            public void onLocalUrl(String urlmsg) {
                Logger.d(TAG, "checkUrl==>localurl");
                if (!TextUtils.isEmpty(urlmsg)) {
                    LightAppTracker.setInteracted(NewsWebViewActivity.this, false);
                    LightAppTracker.recordLoadTime(NewsWebViewActivity.this, "" + System.currentTimeMillis());
                    webContainer.loadUrl(urlmsg);
                    applyUrlNavFlags(urlmsg);
                }
            }

            @Override
            public void onError(String urlmsg) {
                Logger.d(TAG, "checkUrl==>Error");
                if (!TextUtils.isEmpty(urlmsg)) {
                    LightAppTracker.setInteracted(NewsWebViewActivity.this, false);
                    LightAppTracker.recordLoadTime(NewsWebViewActivity.this, "" + System.currentTimeMillis());
                    webContainer.loadUrl(urlmsg);
                    applyUrlNavFlags(urlmsg);
                }
            }

        });
        chechUrl.check(url);
        // The error view is hidden as soon as the check starts, whatever its outcome.
        errorView.setVisibility(View.GONE);
    }

    private LightAppShareHelper shareHelper;

    /**
     * Each entry in menuIds is a string resource id that serves both as the label and as the
     * action key in the click switch. The dialog lists them in list order and replaces any menu
     * already showing.
     */
    private void showImageMenu(final List<Integer> menuIds, final String url) {
        int[] menuStrIds = new int[menuIds.size()];
        String[] menus = new String[menuIds.size()];
        for (int i = 0; i < menuIds.size(); i++) {
            menuStrIds[i] = menuIds.get(i);
            menus[i] = getResources().getString(menuStrIds[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (menuIds.get(which)) {
                    case R.string.webview_save_image:
                        Glide.with(NewsWebViewActivity.this)
                                .load(url)
                                .downloadOnly(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(File resource, Transition<? super File> glideAnimation) {
                                        String imgName = FilenameUtils.getName(url);
                                        saveImageToGallery(imgName, resource);
                                    }
                                });
                        break;
                    case R.string.webview_copy_link:
                        ResourceUtils.copyToClipboard(NewsWebViewActivity.this, url);
                        break;
                    case R.string.btn_dialog_qrcode:
                        // Uses the text stored by the most recent successful QR detection.
                        scanQrCode(qrCodeText);
                        break;
                    case R.string.webview_copy_image_url:
                        ResourceUtils.copyToClipboard(NewsWebViewActivity.this, url);
                        break;
                }
            }
        });

        if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        }
        actionDialog = builder.show();
    }

    /**
     * Builds the menu for the hit-test type of the pressed element and shows it at once. For two
     * of the image cases, QR detection then runs and may show the menu again with a scan entry
     * added. Types not listed show nothing.
     */
    private void showLongPressMenu(int type, final String url) {
        final List<Integer> menuIds = new ArrayList<>();
        switch (type) {
            case 5:
                menuIds.add(R.string.webview_save_image);
                showImageMenu(menuIds, url);
                detectQrInImage(menuIds, url);
                break;
            case 6:
            case 8:
                menuIds.add(R.string.webview_save_image);
                menuIds.add(R.string.webview_copy_image_url);
                showImageMenu(menuIds, url);
                detectQrInImage(menuIds, url);
                break;
            case 1:
            case 7:
                menuIds.add(R.string.webview_copy_link);
                showImageMenu(menuIds, url);
                break;
        }
    }

    /**
     * Starts two independent QR scans, one on a snapshot of the web view and one on the downloaded
     * image. They share menuIds, and the contains check means only the first success adds the scan
     * entry and re-shows the menu.
     */
    private void detectQrInImage(final List<Integer> menuIds, final String url) {
        detectQrInWebView(menuIds, url);
        Glide.with(this).load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> glideAnimation) {
                QrScanner.fromFile(resource.getAbsolutePath()).execute(new ScanCallback() {
                    @Override
                    public void onSuccess(int resultCode, Object data) {
                        if (data != null && !menuIds.contains(R.string.btn_dialog_qrcode)) {
                            menuIds.add(R.string.btn_dialog_qrcode);
                            // Stored for the menu click handler; the re-shown dialog replaces the
                            // one opened by showLongPressMenu.
                            qrCodeText = ((QrCodeResult) data).getText();
                            showImageMenu(menuIds, url);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFail(String msg) {
                        Logger.d(TAG, "QRcodeImageF" + msg);
                    }
                });
            }
        });
    }

    /**
     * Scans a bitmap of the whole web view, so a QR code visible anywhere on the page can add the
     * scan entry, not only the pressed image.
     */
    private void detectQrInWebView(final List<Integer> menuIds, final String url) {
        QrScanner.fromBitmap(BitmapUtils.createBitmapFromView((View) webContainer.getWebView()), new ScanCallback() {
            @Override
            public void onSuccess(int resultCode, Object data) {
                if (data != null && !menuIds.contains(R.string.btn_dialog_qrcode)) {
                    menuIds.add(R.string.btn_dialog_qrcode);
                    qrCodeText = ((QrCodeResult) data).getText();
                    showImageMenu(menuIds, url);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFail(String msg) {
                Logger.d(TAG, "QRcodeImageF" + msg);
            }
        }).execute();
    }

    /**
     * Builds a listener that opens the service URL and installs it as the customer-service button.
     * It returns false without changing anything once a locked listener has been set.
     */
    @Override
    public boolean setKefuUrl(final String serviceUrl) {
        boolean success = false;
        if (!clickListenerLocked) {
            kefuClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LinkOpener.open(NewsWebViewActivity.this, serviceUrl, null, null, null, null);
                }
            };
            setKefuButton(kefuClickListener, false);
            success = true;
        }

        return success;
    }

    /**
     * A null listener leaves everything unchanged. lock=true makes later setKefuUrl calls fail.
     * The icon set is dark for the light and white title styles and light otherwise, and the
     * more-menu icon is switched along with it.
     */
    @Override
    public void setKefuButton(View.OnClickListener clickListener, boolean lock) {
        if (clickListener != null) {
            if (lock) {
                clickListenerLocked = true;
            }
            kefuClickListener = clickListener;
            if (getTitleBarStyle() == titleStyleLight || getTitleBarStyle() == titleStyleWhite) {
                titleBar.setRightIconButton(R.drawable.kefu_android_black, null, clickListener);
                titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
            } else {
                titleBar.setRightIconButton(R.drawable.kefu_android, null, clickListener);
                titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
            }
        }
    }

    /**
     * Marks the portal model as notified so later status checks can see it.
     */
    @Override
    public void onNoticeSent() {
        portalPresenter.getPortalModel().hasNotice = true;
    }

    @Override
    public void onNoticeFailed() {

    }

    /**
     * Navigation requests from the page take the same back path as this activity's own back
     * handling.
     */
    @Override
    public void performBack() {
        handleBack();
    }

    /**
     * Sets the more-menu icon for the current title style and fills the popup menu. LinkedHashMap
     * keeps insertion order, so the items read refresh, forward (only when forwarding is enabled),
     * share, open in browser.
     */
    @Override
    public void initPopupMenu() {
        if (getTitleBarStyle() == titleStyleLight || getTitleBarStyle() == titleStyleWhite) {
            titleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);
        } else {
            titleBar.setPopUpBtnIcon(R.drawable.selector_nav_white_btn_more);
        }
        LinkedHashMap<Integer, Integer> menus = new LinkedHashMap<Integer, Integer>();
        menus.put(R.string.webview_refresh, null);
        if (AccountHelper.isForwardEnabled()) {
            menus.put(R.string.webview_foward, null);
        }
        menus.put(R.string.webview_share, null);
        menus.put(R.string.webview_open_browser, null);

        titleBar.getPopUpWindow().setMenus(this, menus, new PopupMenuWindow.OnItemClickListener() {

            @Override
            public void onItemClick(PopMenuItem item, int position) {
                // The popup is dismissed before the chosen action runs.
                titleBar.getPopUpWindow().dismiss();
                switch (item.titleResId) {
                    case R.string.webview_open_browser:
                        openInBrowser();
                        break;
                    case R.string.webview_refresh:
                        webContainer.reload();
                        break;
                    case R.string.webview_foward:
                        if (null != shareHelper) {
                            shareHelper.forward(messageItem, attachIndex, group);
                        }
                        break;
                    case R.string.webview_share:
                        if(null != shareHelper){
                            shareHelper.share(messageItem, attachIndex, group);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public View getLeftAvatarView() {
        return titleBar.getLeftAvatar();
    }

    @Override
    public TextView getTopLeftButton() {
        return (TextView) titleBar.getTopLeftBtn();
    }

    @Override
    public TextView getTopRightButton() {
        return (TextView) titleBar.getTopRightBtn();
    }

    @Override
    public TextView getRightIconButton() {
        return titleBar.getRightBtnIconTwo();
    }

    @Override
    public void handleResult(Object t) {
        BaseEvent event = (BaseEvent) t;
        handleBaseEvent(event);
    }

    public void handleBaseEvent(BaseEvent event) {

    }

    @Override
    public int getWebViewId(boolean b) {
        return R.id.app_detaill_wv;
    }

    /**
     * true selects the layout with the x5 suffix and false the plain one; both use the same view
     * ids returned by the getters below.
     */
    @Override
    public int getWebViewLayoutRes(boolean b) {
        return b ? R.layout.fag_xtshell_app_detail_x5 : R.layout.fag_xtshell_app_detail;
    }

    @Override
    public int getWebViewContainerId() {
        return R.id.layout_webview;
    }

    @Override
    public int getProgressBarId() {
        return R.id.webview_progressbar;
    }

    @Override
    public int getBottomOperationLayoutId() {
        return R.id.bottom_operation_layout;
    }

    @Override
    public int getBottomBackButtonId() {
        return R.id.bottom_back_imageview;
    }

    @Override
    public int getBottomForwardButtonId() {
        return R.id.bottom_ahead_imageview;
    }

    @Override
    public int getBottomRefreshButtonId() {
        return R.id.bottom_refresh_imageview;
    }

    /**
     * Starts from the fc5 colour. The "prograssBarBgColor" extra, when present, overwrites
     * progressBarColor on every call, even over a server colour. A parsable value such as
     * "#FF0000" wins, and an unparsable one falls back to fc5 without an error.
     */
    @Override
    public int getProgressBarColor() {
        int proColor = getResources().getColor(R.color.fc5);
        if (getIntent().hasExtra("prograssBarBgColor")) {
            progressBarColor = getIntent().getStringExtra("prograssBarBgColor");
        }
        try {
            if (!TextUtils.isEmpty(progressBarColor)) {
                proColor = Color.parseColor(progressBarColor);
            }
        } catch (Exception e) {

        }
        return proColor;
    }

    @Override
    public void enableMenuItem() {
        // Posted to the UI thread so it can be called from any thread; does nothing while
        // shareHelper is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareHelper != null) {
                    shareHelper.enableItem(14);
                }
            }
        });
    }

    @Override
    public void disableMenuItem() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareHelper != null) {
                    shareHelper.disableItem(14);
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // When the page title changes and the page has history, the close button is shown, unless
        // a hardware back press has already done so.
        setTitleChangeListener(new TitleChangeListener() {

            @Override
            public void onTitleChanged(String mTempTitle) {
                if (webContainer != null && webContainer.canGoBack() && !backPressedOnce) {
                    titleBar.setBtnClose(View.VISIBLE);
                }
            }

            @Override
            public void onTitleIconChanged(String picUrl) {
            }
        });

        titleBar.setTitleTextWidth(DensityUtils.dip2px(this, 150F));
        titleBar.setBtnClose(View.VISIBLE);
        // Top-left button. It shows the close button when there is history, but unlike the
        // hardware back key it does not set backPressedOnce. A pending interceptor is consumed
        // once; otherwise the normal back handling runs.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!backPressedOnce && webContainer != null && webContainer.canGoBack()) {
                    titleBar.setBtnClose(View.VISIBLE);
                }

                if (backInterceptEnabled) {
                    backInterceptEnabled = false;
                    if (null != backInterceptor) {
                        backInterceptor.onBack(null);
                    }
                } else {
                    handleBack();
                }
            }
        });

        titleBar.getTopTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 300 counting window is passed to ClickCounter; when counting ends with more
                // than one click, a TITLE_DOUBLE_CLICK event goes to the page.
                ClickCounter.listen(v, 300, new ClickCounter.OnClickCountListener() {
                    @Override
                    public void onClickCount(View v, int times) {

                    }

                    @Override
                    public void onClickEnd(View v, int times) {
                        if (times > 1 && webContainer != null && webContainer.getWebView() != null && webContainer.getWebView() instanceof LightWebView) {
                            LightAppEventCenter.getInstance().onEvent((LightWebView) (webContainer.getWebView()),
                                    LightAppEventCenter.Event.TITLE_DOUBLE_CLICK, null);
                        }
                    }
                });
            }
        });

        // 更改图标颜色
        Drawable closeDrawable = getResources().getDrawable(
                (getTitleBarStyle() == titleStyleLight || getTitleBarStyle() == titleStyleWhite) ? R.drawable.selector_nav_btn_close
                        : R.drawable.selector_nav_btn_close_white);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the icon would not be sized.
        closeDrawable.setBounds(0, 0, closeDrawable.getMinimumWidth(), closeDrawable.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(closeDrawable, null, null, null);
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing skips the web history: it resets the assistant and finishes the page at
                // once.
                AssistantManager.getInstance().reset();

                finish();
            }
        });

        // Skips an empty title and also the literal text "null", in any letter case.
        if (titleName != null && !"null".equalsIgnoreCase(titleName)) {
            titleBar.setTopTitle(titleName);
        }

        // The plain right button is hidden and the popup button shown in its place; the popup is
        // positioned with the margin dimensions.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.VISIBLE);
        titleBar.getPopUpWindow().setBackground(R.drawable.message_bg_list);
        titleBar.getPopUpWindow().setMargins(
                getResources().getDimensionPixelOffset(
                        R.dimen.popmenu_margin_top),
                getResources().getDimensionPixelOffset(
                        R.dimen.popmenu_margin_right), 0);
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                titleBar.getPopUpWindow().show(titleBar.getPopUpBtn());
            }
        });
        // Runs after the popup window has its background and margins, and is hidden again when the
        // intent asked for no menu.
        initPopupMenu();

        if (!showMenu){
            titleBar.setPopUpBtnStatus(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the current app id in the session whenever the page leaves the screen.
        SessionManager.getInstance().setAppId("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // APPEAR is skipped on the first resume, so the page only hears it on returning from the
        // background; DISAPPEAR in onPause has no such check.
        if (null != webContainer && webContainer.getWebView() instanceof LightWebView && !firstResume) {
            LightAppEventCenter.getInstance().onEvent((LightWebView) (webContainer.getWebView()), LightAppEventCenter.Event.APPEAR, null);
        }
        firstResume = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != webContainer && webContainer.getWebView() instanceof LightWebView) {
            LightAppEventCenter.getInstance().onEvent((LightWebView) (webContainer.getWebView()), LightAppEventCenter.Event.DISAPPEAR, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Hardware back. The first press with history marks backPressedOnce and shows the close
     * button. An armed interceptor is disarmed before it is called, and the key is consumed; the
     * page must arm it again to catch the next press. Otherwise the base class handles the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backPressedOnce && webContainer != null && webContainer.canGoBack()) {
                backPressedOnce = true;
                titleBar.setBtnClose(View.VISIBLE);
            }

            if (backInterceptEnabled) {
                backInterceptEnabled = false;
                if (null != backInterceptor) {
                    backInterceptor.onBack(null);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Tear-down mirrors onCreate: dismiss the popup, unregister the receiver and listeners,
        // release the share helper, cancel the save task and release the tracker.
        super.onDestroy();
        if (null != titleBar && null != titleBar.getPopUpWindow() && titleBar.getPopUpWindow().isShowing()) {
            titleBar.getPopUpWindow().dismiss();
        }

        unregisterReceiver(eventReceiver);
        EventBus.getInstance().unregister(noticeListener);
        noticeManager.unregister(this);
        if(null != shareHelper)
            shareHelper.onDestroy();

        AsyncExecutor.getInstance().getTaskManager().cancel(requestId, true);

        // Posts a type-3 LightAppEvent for listeners elsewhere when the opener asked for it.
        if (shouldPostClose) {
            LightAppEvent event = new LightAppEvent();
            event.setType(3);
            EventBus.getInstance().post(event);
        }

        LightAppTracker.release(this);
    }

    /**
     * Always returns RESULT_OK, with the app id and the page callback added only when they are
     * non-empty, then plays a slide-out animation.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        if (!TextUtils.isEmpty(mAppId)) {
            data.putExtra("light_app_id", mAppId);
        }
        if (!TextUtils.isEmpty(lightAppCallback)) {
            data.putExtra("extra_light_app_call_back", lightAppCallback);
        }
        setResult(Activity.RESULT_OK, data);
        super.finish();

        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    // 标致开启某功能后点击返回时，拦截返回
    private boolean backInterceptEnabled = false;
    /**
     * Set by the page through setBackInterceptor and called once by the next back action while
     * backInterceptEnabled is true.
     */
    private BackInterceptor backInterceptor;
    /**
     * Becomes true once setKefuButton is called with lock=true and never goes back to false in
     * this class.
     */
    private boolean clickListenerLocked = false;

    @Override
    public void setBackInterceptor(boolean enable, BackInterceptor backInterceptor) {
        // Arms or disarms interception of the next back action; both the hardware key and the
        // top-left button honour it.
        backInterceptEnabled = enable;
        this.backInterceptor = backInterceptor;
    }

    @Override
    public void onAppExpired(boolean isManager, boolean isNotified, int fromType, String appName,
                  String extraInfo) {
        // The admin or user dialog is chosen from UserPrefs.isAdmin(), not from the parameters.
        if (UserPrefs.isAdmin()) {
            showExpireDialog(fromType, appName, extraInfo);
        } else {
            showAppExpiredDialog(isNotified, fromType, appName);
        }
    }

    @Override
    public void onAppExpiringSoon(long lastDay) {
        showExpiredBanner(lastDay);
    }

    @Override
    public void reload() {
        // Acts only on a LightWebView; with any other web view the calls below do nothing or
        // return false.
        if (null != webContainer && null != webContainer.getWebView() && webContainer.getWebView() instanceof LightWebView) {
            ((LightWebView) webContainer.getWebView()).reload();
        }
    }

    @Override
    public boolean canGoBackOrForward(int step) {
        return null != webContainer && null != webContainer.getWebView()
                && webContainer.getWebView() instanceof LightWebView && ((LightWebView) webContainer.getWebView()).canGoBackOrForward(step);
    }

    @Override
    public void goBackOrForward(int step) {
        if (null != webContainer && null != webContainer.getWebView() && webContainer.getWebView() instanceof LightWebView) {
            ((LightWebView) (webContainer.getWebView())).goBackOrForward(step);
        }
    }

    /**
     * Lets onResume tell the first resume after creation apart from later ones.
     */
    private boolean firstResume = true;

    @Override
    protected void adjustTopPadding(int topPadding) {
        // After the base class changes the padding, the customer-service button is applied again
        // to keep its icons in line with the title style.
        super.adjustTopPadding(topPadding);
        setKefuButton(kefuClickListener, false);
    }

    /**
     * Toggles whether the content frame sits below the title bar. Transparent clears the BELOW
     * rule by passing 0, so the content runs under the bar; otherwise the frame is anchored below
     * the title bar. Nothing happens if the frame or its RelativeLayout params are missing.
     */
    @Override
    public void setNavTransparent(boolean navTransparent) {
        if (navTransparent) {
            View xtShellView = findViewById(R.id.layout_xtshell);
            if (null != xtShellView && FrameLayout.class.isInstance(xtShellView)) {
                FrameLayout fl = (FrameLayout) xtShellView;
                if (RelativeLayout.LayoutParams.class.isInstance(fl.getLayoutParams())) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl.getLayoutParams();
                    lp.addRule(RelativeLayout.BELOW, 0);
                    fl.setLayoutParams(lp);
                }
            }
        } else {
            View xtShellView = findViewById(R.id.layout_xtshell);
            if (null != xtShellView && FrameLayout.class.isInstance(xtShellView)) {
                FrameLayout fl = (FrameLayout) xtShellView;
                if (RelativeLayout.LayoutParams.class.isInstance(fl.getLayoutParams())) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fl.getLayoutParams();
                    lp.addRule(RelativeLayout.BELOW, R.id.titlebar);
                    fl.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Created in onCreate before any callback that reads it; the expiry dialogs, banner and notice
     * listener all use its portal model.
     */
    private AppPortalPresenter portalPresenter;
}
