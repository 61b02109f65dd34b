/*
 * Sets up the application process. onCreate records the static context and instance and
 * initialises logging. If the loaded sandbox module reports the app as blocked, it stops there.
 * Otherwise it wires networking, push, receivers, menus, card rendering and other SDKs: many only
 * in the main process, some also in the remote process, and a few in every process. In the main
 * process a foreground monitor drives a shared inBackground flag, the push connection's foreground
 * state, the launcher badge and a five-second heartbeat loop that runs from each foreground
 * transition until the next background one. getCurrentActivity, the wake-lock pair and the
 * language handling in onConfigurationChanged serve the rest of the app.
 */
package com.melvenix.android.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import routes.RouterModule;

import common.BadgeSupport;
import common.EventBus;
import common.ResourceUtils;
import common.StringUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.iflytek.cloud.SpeechUtility;
import com.melvenix.android.dao.XTDatabaseHelper;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.MessageSyncManager;
import com.melvenix.android.data.prefs.UserPrefs;
import ru.truba.touchgallery.integration.GlideConfiguration;
import com.melvenix.android.service.NetCheckReceiver;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.galvonex.attendance.controll.AttendControllerFactory;
import com.galvonex.attendance.util.AttendDateUtils;
import com.galvonex.checkin.homepage.CheckinHomeManager;
import com.galvonex.checkin.intelligent.IntelligentCheckinManager;
import com.galvonex.config.EnvConfig;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.docrest.safeconfig.FileSafeUtils;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.telephone_rec.TelephoneRecognitionReceiver;
import com.galvonex.framework.router.Router2;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.language.AppLanguage;
import com.galvonex.language.ChangeLanguageActivity;
import com.galvonex.language.LanguageUtils;
import com.galvonex.log.XlogUploadManager;
import com.galvonex.module.MessageModule;
import com.galvonex.module.ModuleLoader;
import com.galvonex.module.WorkbenchModule;
import com.galvonex.module.YzjNativeModuleProvider;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.sandbox.auth.ISandbox;
import com.galvonex.update.receiver.DownloadReceiver;
import com.galvonex.utils.AppInitializer;
import com.galvonex.meeting.live.AppBackgroundEvent;
import com.galvonex.utils.ForegroundMonitor;
import com.galvonex.utils.LocaleRefresher;
import com.galvonex.utils.DeviceIdHelper;
import com.galvonex.utils.AppBadgeUtils;

import systemutils.TimeUtils;

import io.adaptivecards.objectmodel.AdaptiveCardObjectModel;
import io.adaptivecards.objectmodel.CardElementType;
import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.http.HttpRequestResult;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Locale;

import homemain.HomeMainNotifier;

import logging.LogConfig;
import logging.LogManager;
import logging.Logger;

import app.push.PushCmdDispatcher;
import app.push.PushConnectionManager;
import app.push.cmd.AddressBookCmdHandler;
import app.push.cmd.AppSubCmdHandler;
import app.push.cmd.AuthCmdHandler;
import app.push.cmd.DirectPushCmdHandler;
import app.push.cmd.ExitExtGroupCmdHandler;
import app.push.cmd.ExitGroupCmdHandler;
import app.push.cmd.ExtMessageCmdHandler;
import app.push.cmd.ExtMessageReadCmdHandler;
import app.push.cmd.ExtSystemMsgCmdHandler;
import app.push.cmd.FullPushCmdHandler;
import app.push.cmd.MCloudParamCmdHandler;
import app.push.cmd.MercErrorCmdHandler;
import app.push.cmd.MessageCmdHandler;
import app.push.cmd.MessageReadCmdHandler;
import app.push.cmd.PresenceCmdHandler;

import sync.SyncScheduler;

import menu.MenuProvider;
import menu.MenuRegistry;

import app.event.EventSink;
import extgroup.ExtGroupApi;
import app.prefs.AppPrefs;
import app.prefs.TeamConfig;
import badge.BadgeTable;
import erp.BadgeRegistry;
import restriction.RestrictedModeChecker;
import nativemodule.NativeModule;
import flags.SyncFlags;
import buildinfo.BuildFlags;
import tracking.StartupTracker;
import support.ActivityTracker;
import support.AvatarUtils;
import support.NetworkStateUtils;
import appcontext.AppContextHolder;
import database.DatabaseHelperProvider;
import database.DatabaseManager;
import server.ServerConfig;
import pushregistry.PushRegistry;
import pushtoken.PushTokenSource;
import bridge.AppNavigator;
import bridge.ContactBridge;
import bridge.LightAppLauncher;
import bridge.LocationLogBridge;
import bridge.LogContextBridge;
import app.location.LocationHelper;
import contact.ContactBridgeRegistry;
import lightapp.LightAppRegistry;
import webcore.WebCookieManager;
import lifecycle.AppLifecycleTracker;
import routing.RouterCallbacks;
import shortcut.ShortcutInitializer;
import device.DeviceInitializer;
import cardrender.ImageRenderer;
import cardrender.TextBlockRenderer;
import cardaction.CardActionRegistry;
import submitaction.SubmitActionHandler;
import urlaction.OpenUrlActionHandler;
import urlaction.ToggleVisibilityActionHandler;
import showcardaction.ShowCardActionHandler;
import executeaction.ExecuteActionHandler;
import cache.CacheManager;
import timeconfig.ConfigRefresher;
import cacherefresh.CacheRefresher;

public class MelvenixApplication extends EContactApplication {

    private static Context appContext;

    /**
     * Handles message 100, which onForeground dispatches one second after each foreground
     * transition. The activity in msg.obj reaches the intelligent check-in manager only if
     * isAppInBackground still returns true at that moment, so switching back to the background
     * within that second skips the call. Created without a looper, it binds to the thread that
     * constructs the application.
     */
    @SuppressLint("HandlerLeak")
    private Handler foregroundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (isAppInBackground()) {
                    Object obj = msg.obj;
                    if (obj instanceof Activity) {
                        IntelligentCheckinManager.getInstance().onForegroundChanged((Activity) obj, true);
                    }
                }
            }
        }
    };
    /**
     * Shared static handler bound to the looper of the thread that first loads this class.
     */
    public static Handler mainHandler = new Handler();

    /**
     * Set in onCreate from createAppConfig. It stays null when the sandbox blocks startup, because
     * onCreate returns before that step.
     */
    private EventSink appConfig;
    /**
     * Created lazily by acquireWakeLock; it and releaseWakeLock both synchronise on this object.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Set from outside through setCurrentActivity. getCurrentActivity drops it once the activity
     * is finishing.
     */
    private Activity currentActivity;
    /**
     * Three states: null until the foreground monitor reports a first transition, true after
     * onBackground and false after onForeground. isForeground treats null as not in the
     * foreground.
     */
    private Boolean inBackground = null;

    /**
     * Set by the first onCreate only; later calls keep the first value, while appContext is
     * overwritten each time.
     */
    private static MelvenixApplication instance;

    private Handler heartbeatHandler = new Handler();
    /**
     * Counts heartbeat ticks since the last restartHeartbeat. sendHeartbeat treats zero as the
     * restart tick and skips the heartbeat send.
     */
    private int heartbeatCount;
    /**
     * One heartbeat tick that reposts itself every 5000 ms. The repost sits in finally, so the
     * next tick is queued even when sendHeartbeat throws; in that case heartbeatCount is not
     * incremented. Only stopHeartbeat breaks the loop.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                sendHeartbeat();
                heartbeatCount++;
            } finally {
                heartbeatHandler.postDelayed(heartbeatRunnable, 5000);
            }
        }
    };

    /**
     * Maps the stored device mode to the device flag: 0 gives true, 1 gives false, and any other
     * value, such as 7, falls to the default and gives true. It then stores the current device
     * info. Any exception is swallowed, so a failure can leave the flag or the info unwritten.
     */
    public static void applyDeviceSettings() {

        try {
            int sndCtrl = AppPrefs.getDeviceMode();
            switch (sndCtrl) {
                case 0:
                    AppPrefs.setDeviceFlag(true);
                    break;
                case 1:
                    AppPrefs.setDeviceFlag(false);
                    break;
                default:
                    AppPrefs.setDeviceFlag(true);
            }
            AppPrefs.setDeviceInfo(ResourceUtils.getDeviceInfo());
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Hands the stored token pair to both network clients only when both values are non-empty; if
     * either is missing, neither client is touched. NetworkStateUtils is initialised in every
     * case.
     */
    private void initNetworkToken() {
        String publicToken = UserPrefs.getToken();
        String tokenSecret = UserPrefs.getTokenSecret();
        if (StringUtils.isNotEmpty(publicToken)
                && StringUtils.isNotEmpty(tokenSecret)) {
            NetClient.setToken(publicToken, tokenSecret);
            NetManager.getInstance().setTokenWithSecret(publicToken, tokenSecret);
        }
        NetworkStateUtils.init();
    }

    private void disableSyncFlag() {
        SyncFlags.enabled = false;
    }

    /**
     * Builds the log configuration with debug off and adds user and device identity only in the
     * main process. The finally block initialises LogManager even when reading an identity throws;
     * the config then carries whatever fields were set before the failure. Needs appContext, which
     * onCreate sets before calling this.
     */
    private void initLoggingConfig() {
        LogConfig config = new LogConfig();
        try {
            config.setEnv(EnvConfig.getEnv());
            config.setDebug(false);
            if (isMainProcess()) {
                config.setDeviceId(DeviceIdHelper.getInstance().getId());
                config.setUserId(Me.get().getUserId());
                config.setOpenEid(Me.get().open_eid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogManager.getInstance().init(MelvenixApplication.getAppContext(), config);
        }
    }

    /**
     * 是否在前台运行
     */
    public static boolean isAppInBackground() {
        // Returns isForeground() of the application held in appContext, so true means the last
        // reported transition was to the foreground. appContext must already be set by onCreate,
        // or the cast fails.
        return ((MelvenixApplication) appContext).isForeground();
    }

    /**
     * 是否在前台运行
     */
    private boolean isForeground() {
        // False both while in the background and before any transition has been reported, when
        // inBackground is still null.
        return inBackground != null && !this.inBackground;
    }

    /**
     * Main process only. Registers one listener whose two callbacks are the only writers of
     * inBackground and which start and stop the heartbeat loop. An exception during registration
     * is printed, and the app then runs without these transitions.
     */
    private void registerAppStateListener() {
        try {
            // 切换前后台监听
            ForegroundMonitor.getInstance().init(this).addListener(new ForegroundMonitor.ForegroundListener() {
                // Updates the flag and posts the event, tells check-in and push, sets the launcher
                // badge, ensures a session badge entry and flushes prefs. Stopping the heartbeat
                // comes last.
                @Override
                public void onBackground(Activity activity) {
                    Logger.info("yzj-base", "Application onBackground");

                    inBackground = true;
                    EventBus.getInstance().post(new AppBackgroundEvent(true));
                    IntelligentCheckinManager.getInstance().onForegroundChanged(activity, false);

                    PushConnectionManager pushConnectionManager = PushConnectionManager.getInstance();
                    pushConnectionManager.setForeground(false);

                    // Stays 0 when ExtGroupApi is unavailable, so the launcher badge is then set
                    // to 0.
                    int appUnreadCount = 0;
                    if (ExtGroupApi.isAvailable()) {
                        final XTMessageDataHelper dao = new XTMessageDataHelper(getApplicationContext());
                        appUnreadCount += dao.getUnreadCount();
                    }
                    AppBadgeUtils.updateBadge(getApplicationContext(), appUnreadCount);

                    updateSessionState();
                    AppPrefs.flush();

                    stopHeartbeat();
                }

                @Override
                public void onForeground(final Activity activity) {
                    Logger.info("yzj-base", "Application onForeground");

                    inBackground = false;
                    EventBus.getInstance().post(new AppBackgroundEvent(false));

                    foregroundHandler.removeMessages(100);
                    // After one second the runnable builds message 100 and dispatches it
                    // synchronously on this handler. handleMessage therefore re-checks the
                    // foreground state before telling the check-in manager.
                    foregroundHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = foregroundHandler.obtainMessage();
                            msg.what = 100;
                            msg.obj = activity;
                            foregroundHandler.dispatchMessage(msg);
                        }
                    }, 1000);

                    PushConnectionManager pushConnectionManager = PushConnectionManager.getInstance();
                    pushConnectionManager.setForeground(true);

                    // A new Handler on the thread running this callback. After 100 ms it notifies
                    // the home notifier, but only if the tracked activity is the home screen at
                    // that time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentActivity != null && currentActivity instanceof HomeMainFragmentActivity) {
                                HomeMainNotifier.onAppForeground(currentActivity, true);
                            }
                        }
                    }, 100);

                    // Message sync, the check-in refresh, the optional automatic log upload and
                    // the file-safety config fetch all run only when ExtGroupApi reports
                    // available.
                    if (ExtGroupApi.isAvailable()) {
                        SyncScheduler.schedule();
                        CheckinHomeManager.getInstance().refresh(null);

                        if (TeamConfig.isAutoUploadLog()) {
                            XlogUploadManager.getInstance().uploadAutoLogs(appContext);
                        }

                        FileSafeUtils.fetchFileSafeConfig(false);
                    }

                    // Restarting resets heartbeatCount, so the immediate tick only pre-pulls
                    // messages and the first heartbeat goes out on the tick five seconds later.
                    restartHeartbeat();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ensures a badge-table entry. When badges are supported, or Wi-Fi or a mobile network is
     * reported, it adds the default entry if id 0 is not present. Otherwise updateErpSession
     * chooses the entry from the user's ERP id. Exceptions are printed and ignored.
     */
    private void updateSessionState() {
        try {
            if (BadgeSupport.isSupported() || NetworkStateUtils.isWifi() || NetworkStateUtils.isMobileNetwork()) {
                if (!BadgeTable.getInstance().contains(0)) {
                    BadgeTable.getInstance().addDefault();
                }
            } else {
                updateErpSession();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the router module, then gives each non-null menu provider its own new
     * MessageModule and WorkbenchModule; keys mapped to null are skipped. registerMenuModules
     * calls this after its six registrations.
     */
    private void registerModules() {
        Router2.registerModule(new RouterModule());

        SimpleArrayMap<String, MenuProvider> providers = MenuRegistry.getInstance().getProviders();
        for (int i = 0; i < providers.size(); i++) {
            MenuProvider provider = providers.get(providers.keyAt(i));
            if (provider != null) {
                provider.setMessageModule(new MessageModule());
                provider.setWorkbenchModule(new WorkbenchModule());
            }
        }
    }

    /**
     * Loads the image through Glide synchronously, blocking the calling thread until a bitmap for
     * a 400 by 400 target is ready. Any failure, including interruption, is printed and returned
     * as a failed HttpRequestResult rather than thrown.
     */
    private static HttpRequestResult loadCardImage(Context context, String url, GenericImageLoaderAsync imageLoader) throws IOException, URISyntaxException {
        try {
            Bitmap bitmap = com.bumptech.glide.Glide.with(context).asBitmap().load(url).submit(400, 400).get();
            return new HttpRequestResult(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return new HttpRequestResult(new Exception(""));
        }
    }

    public static MelvenixApplication getInstance() {
        return instance;
    }

    /**
     * Returns null when no activity was set or the stored one is finishing. A finishing activity
     * is also cleared from the field, so later calls skip the check.
     */
    @Nullable
    public Activity getCurrentActivity() {
        if (currentActivity != null && currentActivity.isFinishing()) {
            currentActivity = null;
        }
        return currentActivity;
    }

    public EventSink getAppConfig() {
        return appConfig;
    }

    public int getHeartbeatCount() {
        return heartbeatCount;
    }

    /**
     * Called once from onCreate; a subclass can override it to supply another EventSink.
     */
    protected EventSink createAppConfig() {
        return EventSink.INSTANCE;
    }

    /**
     * Releases only when a lock exists and is held, so calling it before acquireWakeLock, or
     * twice, does nothing.
     */
    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Records a cold start in the main process, then lets a sandbox module, if one is loaded,
     * attach to this application; the attach result is only logged.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        if (isMainProcess()) {
            StartupTracker.instance.track("cold_start");
        }
        ISandbox iSandbox = ModuleLoader.load(ISandbox.class, getClassLoader());
        if (iSandbox != null) {
            Log.w("sandbox", "onAttachBaseContext -- " + iSandbox.attach(this));
        }
    }

    /**
     * Keeps AppLanguage in step with the system locale, taken from the first entry of the locale
     * list on API 24 and later. In the main process under the AUTO setting, the app restarts
     * through ChangeLanguageActivity when AUTO's language value changes and changeLanguage returns
     * true. For example, the system locale switching from English to French restarts the app,
     * while a fixed language only refreshes the values. The remote process only refreshes values.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isMainProcess()) {
            AppLanguage currentLanguage = LanguageUtils.getCurrentLanguage();

            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = newConfig.getLocales().get(0);
            } else{
                locale = newConfig.locale;
            }

            if (AppLanguage.AUTO == currentLanguage) {
                String oldLanguage = AppLanguage.AUTO.language;
                AppLanguage.updateValues(locale);
                String newLanguage = AppLanguage.AUTO.language;
                // The && short-circuits, so changeLanguage runs only when the language value
                // actually differs.
                boolean change = !TextUtils.equals(oldLanguage, newLanguage) && LanguageUtils.changeLanguage(AppLanguage.AUTO);
                if (change) {
                    ChangeLanguageActivity.restart();
                }
            } else{
                AppLanguage.updateValues(locale);
            }
        }
        if (isRemoteProcess()) {
            AppLanguage.updateValues(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? newConfig.getLocales().get(0) : newConfig.locale);
        }
    }

    @Override
    public void onCreate() {
        // Set before anything else, so getAppContext, getInstance and isAppInBackground work for
        // every later step, including initLoggingConfig.
        appContext = this;
        if (instance == null) {
            instance = this;
        }

        super.onCreate();

        // Logging is configured only in standard builds, and only in the main or remote process.
        if (BuildFlags.isStandardBuild() && (isMainProcess() || isRemoteProcess())) {
            initLoggingConfig();
        }

        // A blocked sandbox ends onCreate at the return below: logging is already set up, but
        // appConfig and everything after stay uninitialised.
        ISandbox iSandbox = ModuleLoader.load(ISandbox.class, getClassLoader());
        boolean blockSandbox = false;
        if (iSandbox != null) {
            blockSandbox = iSandbox.isBlocked(this);
            Log.w("sandbox", "onCreate -- sandbox sandboxBlock: " + blockSandbox);
        }

        if (blockSandbox) {
            return;
        }

        appConfig = createAppConfig();

        setupStrictMode();

        LanguageUtils.init();

        AvatarUtils.init(appContext, AppPrefs.getAvatarConfig());
        AppContextHolder.setDefaultAvatar(AvatarUtils.defaultAvatar);
        AppContextHolder.setCustomNoticeSound(FeatureConfigsManager.getInstance().getBoolean("customNoticeSound", false));
        AppContextHolder.setNoticeSoundUri(Uri.parse("android.resource://" + getPackageName() + "/2131755017"));

        // Parses the configured manager limit, whose default is 15. A value such as "20" sets the
        // limit to 20; a non-numeric value is printed and leaves Group.MAX_MANAGER_COUNT as it
        // was.
        String count = FeatureConfigsManager.getInstance().getString("groupManagerCount", "15");
        try {
            Group.MAX_MANAGER_COUNT = Integer.parseInt(count);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initNetworkToken();

        // The provider resolves XTDatabaseHelper.getInstance() each time getHelper is called, not
        // when it is registered.
        DatabaseManager.getInstance().setProvider(new DatabaseHelperProvider() {
            @Override
            public SQLiteOpenHelper getHelper() {
                return XTDatabaseHelper.getInstance();
            }
        });

        ServerConfig.enabled = true;
        ServerConfig.host = "cloud.example";

        // 科大讯飞SDK
        if (BuildFlags.isStandardBuild() && isMainProcess()) {
            SpeechUtility.createUtility(MelvenixApplication.this, "appid=" + "IFLYTEK_APP_ID");
        }

        // The push connection is initialised before the command handlers are registered and before
        // the dispatcher becomes its message listener.
        if (isMainProcess()) {
            final PushConnectionManager pushConnectionManager = PushConnectionManager.getInstance();
            pushConnectionManager.init(this);
        }
        if (isMainProcess()) {
            // The dispatcher is loaded with all fifteen command handlers and then set as the push
            // connection's message listener.
            PushCmdDispatcher.getInstance().register(new AddressBookCmdHandler(), new AppSubCmdHandler(),
                    new AuthCmdHandler(), new DirectPushCmdHandler(), new ExitExtGroupCmdHandler(),
                    new ExitGroupCmdHandler(), new ExtMessageCmdHandler(), new ExtMessageReadCmdHandler(), new ExtSystemMsgCmdHandler(),
                    new FullPushCmdHandler(), new MCloudParamCmdHandler(), new MercErrorCmdHandler(),
                    new MessageCmdHandler(), new MessageReadCmdHandler(), new PresenceCmdHandler());
            PushConnectionManager.getInstance().setMessageListener(PushCmdDispatcher.getInstance());
        }

        // CONNECTIVITY_ACTION is registered at runtime on API 24 and later, because from that
        // level the platform no longer delivers it to manifest-declared receivers of apps
        // targeting it.
        if (isMainProcess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IntentFilter changeFilter = new IntentFilter();
            changeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(new NetCheckReceiver(), changeFilter);
            registerReceiver(new NetworkStateReceiver(), changeFilter);
        }

        if (isMainProcess()) {
            // The device's call state goes to the caller card, which acts only for a signed-in user.
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    TelephoneRecognitionReceiver.sendStateBroadcast(MelvenixApplication.this, state, phoneNumber);
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }

        if (isMainProcess()) {
            PushRegistry.getInstance().register(PushTokenSource.create());
        }

        if (isMainProcess()) {
            VoiceManager.setLogContext(new LogContextBridge());
            LocationHelper.installListener(new LocationLogBridge());
        }
        if (isMainProcess()) {

            ContactBridgeRegistry.register(new ContactBridge());
            LightAppRegistry.register(new LightAppLauncher());
            AttendControllerFactory.register(new AppNavigator());
        }

        if (BuildFlags.isStandardBuild() && isMainProcess()) {
            WebCookieManager.init(getApplicationContext());
        }

        if (isMainProcess()) {
            // Only the main process tracks foreground transitions. In other processes inBackground
            // stays null and the heartbeat never runs.
            registerAppStateListener();
        }

        if (isMainProcess() || isRemoteProcess()) {
            AppLifecycleTracker.init(this);
        }

        if (isMainProcess()) {
            registerActivityLifecycleCallbacks(new ActivityTracker());
        }

        if (isMainProcess()) {
            MenuRegistry.getInstance().init(this);
        }

        // On a time-zone change, locale, time, config, cache and attendance time zones are
        // refreshed first and the local broadcast goes out last, so in-app listeners read the
        // updated values.
        if (isMainProcess() || isRemoteProcess()) {
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocaleRefresher.refresh();
                    TimeUtils.onTimeZoneChanged();
                    ConfigRefresher.refresh();
                    CacheRefresher.clear();
                    AttendDateUtils.refreshTimeZones();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.galvonex.actions.TIMEZONE_CHANGE"));
                }
            }, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
        }

        // This and the steps up to the download receiver, except menu registration, run in every
        // process that passes the sandbox check.
        AppInitializer.init(this);

        Router2.setCallbacks(new RouterCallbacks());

        // Menu modules are registered after MenuRegistry.init above.
        if (isMainProcess()) {
            registerMenuModules();
        }

        ShortcutInitializer.init(this);

        applyDeviceSettings();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.downloadsdk.update.DOWNLOAD_BROADCAST");
        // Registered on the static application context, in every process.
        getAppContext().registerReceiver(new DownloadReceiver(), filter);

        if (isMainProcess()) {
            NotificationHelper.getInstance().init();
        }

        if (isMainProcess()) {
            // The vendor push SDK starts only on devices matched by BadgeSupport.isOppo or by the
            // two manufacturer names checked here, compared ignoring case.
            boolean isOpenPushPlatform = BadgeSupport.isOppo() || "oneplus".equalsIgnoreCase(Build.MANUFACTURER)
                    || "realme".equalsIgnoreCase(Build.MANUFACTURER);
            if (isOpenPushPlatform) {
                HeytapPushManager.init(this, false);
            }
        }
        if (isMainProcess()) {

        }
        if (isRemoteProcess()) {
            DeviceInitializer.init(this);
        }

        // Card images are fetched by loadCardImage with the application context captured once. The
        // TextBlock and Image element types get the app's own renderers.
        if (isMainProcess()) {
            final Context context = getApplicationContext();
            CardRendererRegistration.getInstance().registerOnlineImageLoader((String url, GenericImageLoaderAsync imageLoader) ->
                    loadCardImage(context, url, imageLoader));
            CardRendererRegistration.getInstance().registerRenderer(AdaptiveCardObjectModel.CardElementTypeToString(CardElementType.TextBlock), TextBlockRenderer.getInstance());
            CardRendererRegistration.getInstance().registerRenderer(AdaptiveCardObjectModel.CardElementTypeToString(CardElementType.Image), ImageRenderer.getInstance());
        }

        // Four action types get explicit handlers, and the toggle-visibility handler is set as the
        // default.
        if (isMainProcess()) {
            CardActionRegistry.getInstance().register(new SubmitActionHandler());
            CardActionRegistry.getInstance().register(new OpenUrlActionHandler());
            CardActionRegistry.getInstance().register(new ShowCardActionHandler());
            CardActionRegistry.getInstance().register(new ExecuteActionHandler());
            CardActionRegistry.getInstance().setDefaultHandler(new ToggleVisibilityActionHandler());
        }

        if (isMainProcess()) {
            disableSyncFlag();
        }
        if (isMainProcess()) {
            CacheManager.setEnabled(true);
        }

        // The delegate helper is told last, after every other step, along with whether this is the
        // main process.
        DelegateHelper.INSTANCE.parseApplicationCreated(this, isMainProcess());
    }

    /**
     * Frees Glide's in-memory image cache after the platform's own low-memory handling.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideConfiguration.clearMemoryCache(this);
    }

    /**
     * Replaces the process-wide StrictMode VM policy with the one built from a fresh builder.
     */
    private void setupStrictMode() {
        StrictMode.VmPolicy.Builder vpb = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vpb.build());
        vpb.detectFileUriExposure();
    }

    /**
     * Does nothing in restricted mode. With an ERP id, the matching BadgeRegistry entry's id is
     * added to the badge table if absent; an unknown id adds nothing. Without an ERP id, the
     * default entry is added when id 0 is missing.
     */
    private void updateErpSession() {
        if (RestrictedModeChecker.isRestricted()) {
            return;
        }

        String erpId = Me.get().erpId;
        if (!TextUtils.isEmpty(erpId)) {
            BadgeRegistry.BadgeEntry entry = BadgeRegistry.find(erpId);
            if (entry == null) {
                return;
            }
            if (!BadgeTable.getInstance().contains(entry.id)) {
                BadgeTable.getInstance().add(entry.id);
            }
        } else {
            if (!BadgeTable.getInstance().contains(0)) {
                BadgeTable.getInstance().addDefault();
            }
        }
    }

    /**
     * Removes any queued tick first so only one loop runs, resets the count, then runs a tick at
     * once on the calling thread; that tick reposts itself.
     */
    private void restartHeartbeat() {
        stopHeartbeat();
        heartbeatCount = 0;
        heartbeatRunnable.run();
    }

    private void stopHeartbeat() {
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
    }

    /**
     * With heartbeatCount at 0 (the restart tick), only the pre-pull branch can run. From the
     * second tick on, a heartbeat is sent whenever MarsServiceProxy reports connected. Pre-pull
     * runs on every tick while enabled and ExtGroupApi is available.
     */
    private void sendHeartbeat() {
        if (heartbeatCount > 0) {
            if (MarsServiceProxy.getInstance().isConnected()) {
                PushConnectionManager pushConnectionManager = PushConnectionManager.getInstance();
                pushConnectionManager.sendHeartbeat("heartbeat");
            }
        }

        if (TeamConfig.isPrePullMsg()) {
            if (ExtGroupApi.isAvailable()) {
                MessageSyncManager.getInstance().sync();
            }
        }
    }

    /**
     * Maps all six menu keys to one shared NativeModule instance, then calls registerModules.
     */
    private void registerMenuModules() {
        final NativeModule nativeModule = new YzjNativeModuleProvider().of();

        MenuRegistry.getInstance().register(MenuType.MESSAGE.getStaticKey(), nativeModule);
        MenuRegistry.getInstance().register(MenuType.WORKBENCH.getStaticKey(), nativeModule);
        MenuRegistry.getInstance().register(MenuType.FEED.getStaticKey(), nativeModule);
        MenuRegistry.getInstance().register(MenuType.CONTACTS.getStaticKey(), nativeModule);
        MenuRegistry.getInstance().register(MenuType.APPLICATION.getStaticKey(), nativeModule);
        MenuRegistry.getInstance().register(MenuType.ME.getStaticKey(), nativeModule);

        registerModules();
    }

    /**
     * Creates the screen-bright wake lock once and acquires it without a timeout only if not
     * already held. Repeated calls therefore keep a single hold, which one releaseWakeLock frees.
     */
    public synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(
                    PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    getClass().getSimpleName()
            );
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }
}
