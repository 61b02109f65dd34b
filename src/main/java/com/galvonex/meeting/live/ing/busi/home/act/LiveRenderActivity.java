/*
 * Shows a live video session full-screen and hosts the live pager, invite popups, dialogs and tips
 * around it. onCreate sets up the window, the view model (built from the launch intent's model),
 * the views, the pager and the click handlers, then asks for microphone, camera and phone-state
 * permissions. Only when all three are granted does it observe the view model's sub-views. Their
 * arrival builds the render array with the root view first, hands it to LiveManager, attaches the
 * remaining observers and then starts or refreshes the session. Leaving through sharing, going to
 * the background or taking a phone call moves the session into a SuspendedWindow, refreshes it on
 * return, or pauses and resumes the video.
 */
package com.galvonex.meeting.live.ing.busi.home.act;

import android.app.Activity;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.EventBus;
import screen.ScreenUtils;
import common.LoadingDialogManager;
import common.ResourceUtils;
import common.ToastUtils;
import image.ImageLoader;
import support.AvatarUtils;
import com.melvenix.android.ui.activity.LiveDialogctivity;
import com.dornemex.xuntong.lightapp.runtime.sa.support.KeyboardWatcher;
import com.ten.cyzj.R;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.ilivesdk.view.ILiveRootView;
import permission.PermissionCallback;
import com.galvonex.permission.PermissionDialogs;
import com.galvonex.meeting.live.util.OrientationUtils;
import com.galvonex.meeting.common.base.ConsumptionFlowActivity;
import com.galvonex.meeting.common.helper.ShareHelper;
import com.galvonex.meeting.live.AppBackgroundEvent;
import com.galvonex.meeting.live.util.ClickBinder;
import com.galvonex.meeting.live.ing.model.LiveMember;
import com.galvonex.meeting.live.ing.model.LiveVideoEvent;
import com.galvonex.meeting.live.ing.busi.home.SuspendedWindow;
import com.galvonex.meeting.live.ing.busi.home.dialog.BeInvitedDialogFragment;
import com.galvonex.meeting.live.ing.busi.home.dialog.LiveShareDialogFragment;
import com.galvonex.meeting.live.ing.busi.home.dialog.LivingDialogFragment;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveDialogAction;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModel;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.ing.busi.inviteconnect.MicSelectedDialogFragment;
import com.galvonex.meeting.live.ing.widget.RequestPopup;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.live.tencent.LiveManager;
import com.galvonex.utils.timer.CountDownTimer;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The view model owns the session state. This activity turns its LiveData events into views,
 * dialogs and LiveManager calls, and passes exit, back, orientation, keyboard and activity-result
 * events back to it.
 */
public class LiveRenderActivity extends ConsumptionFlowActivity {

    private static final String TAG = LiveRenderActivity.class.getSimpleName();
    /**
     * One timer is shared by every incoming request. It is stopped before each new request is set
     * up and again in onDestroy, so an old listener never ticks into a newer popup.
     */
    private CountDownTimer countdownTimer = new CountDownTimer();

    private ImageView closeView;
    private View disconnectView;
    private LinearLayout requestLayout;
    private ImageView requestAvatarView;
    private TextView requestNameView;
    private TextView requestAccessView;
    private TextView requestTimeView;
    private LinearLayout micTipLayout;
    private ImageView micTipIcon;
    private TextView micTipName;
    private ImageView suspendedView;
    private RequestPopup requestPopup;
    private TextView poorNetView;

    private LiveViewModel liveViewModel;
    private LivePagerAdapter pagerAdapter;
    private ShareHelper shareHelper;
    private ToastHandler toastHandler;
    private PhoneCallStateListener phoneStateListener;
    /**
     * Created at field initialization so that onCreate registers, and onDestroy unregisters, the
     * same instance.
     */
    private AppBackgroundListener appBackgroundListener = new AppBackgroundListener();
    /**
     * Holds renderRootView at index 0, followed by the view model's sub-views. It stays null until
     * the sub-views arrive, and is handed to LiveManager again by onNewIntent and when the app
     * returns to the foreground.
     */
    private ILiveRootView[] renderViews;
    private ILiveRootView renderRootView;

    /**
     * Starts a new session: startLive calls liveViewModel.start() because IS_FROM_SUSPENDED is
     * false.
     */
    public static void launch(Context context, LiveCtoModel liveCtoModel) {
        launchInternal(context, liveCtoModel, false);
    }

    /**
     * Reopens a session that is running in the floating window: startLive calls refresh() instead
     * of start().
     */
    public static void launchSuspended(Context context, LiveCtoModel liveCtoModel) {
        launchInternal(context, liveCtoModel, true);
    }


    /**
     * The extra keys must match the ones read in initViewModel and startLive. Android requires
     * FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity context, such as an
     * application or service context.
     */
    private static void launchInternal(Context context, LiveCtoModel liveCtoModel, boolean isFromSuspended) {
        Intent intent = new Intent(context, LiveRenderActivity.class);
        intent.putExtra("LIVE_CTO_MODEL", liveCtoModel);
        intent.putExtra("IS_FROM_SUSPENDED", isFromSuspended);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void initView() {
        closeView = findViewById(R.id.act_live_close);
        suspendedView = findViewById(R.id.act_live_suspended);
        disconnectView = findViewById(R.id.act_live_render_disconnect);

        requestLayout = findViewById(R.id.act_live_render_ly_request);
        requestNameView = findViewById(R.id.act_live_render_request_name);
        requestAccessView = findViewById(R.id.act_live_render_request_access);
        requestAvatarView = findViewById(R.id.act_live_render_request_avatar);
        requestTimeView = findViewById(R.id.act_live_render_request_time);

        micTipLayout = findViewById(R.id.meeting_act_live_ly_mic_tip);
        micTipIcon = findViewById(R.id.meeting_act_live_ly_mic_tip_icon);
        micTipName = findViewById(R.id.meeting_act_live_ly_mic_tip_name);

        // The popup wraps the request banner. The selected-member observer calls its show and
        // hide.
        requestPopup = new RequestPopup(requestLayout);

        // 网络差提示
        poorNetView = findViewById(R.id.meeting_act_live_poor_net);

        // 初始化视频渲染视图
        renderRootView = findViewById(R.id.act_live_render_root);
        // Auto rotation starts on. The getAutoOrientation observer can change it later.
        renderRootView.setAutoOrientation(true);
    }

    private void initViewModel() {
        liveViewModel = LiveViewModelImpl.of(this);
        // The cast assumes launchInternal put a LiveCtoModel under this key. An intent without the
        // extra yields null here.
        LiveCtoModel liveCtoModel = (LiveCtoModel) getIntent().getSerializableExtra("LIVE_CTO_MODEL");
        liveViewModel.setLiveModel(liveCtoModel);
        shareHelper = new ShareHelper();
        // The handler holds the activity only weakly, so a delayed loading message does not keep a
        // destroyed activity alive.
        toastHandler = new ToastHandler(this);
    }

    private void initPager() {
        pagerAdapter = new LivePagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = findViewById(R.id.act_live_render_vp);
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on page 1, the live fragment. Page 0 is empty, and selecting it puts
        // the fragment's guide away.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 is the only case handled. Returning to page 1 does not show the
                // guide again, but an empty loading text does (see the loading observer).
                if (position == 0) {
                    pagerAdapter.getLiveFragment().hideMainViewStub();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void requestPermissions() {
        // The grant check below counts against the length of this array, so adding a permission
        // here makes it required as well.
        String[] permissions = new String[]{"android.permission.RECORD_AUDIO"
                , "android.permission.CAMERA", "android.permission.READ_PHONE_STATE"};
        checkPermissions(1111, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
                // Proceeds only if every requested permission was granted. For example, if 2 of
                // the 3 are granted, the sizes differ and the activity finishes without rendering.
                if (grantPermissions.size() == permissions.length) {
                    Log.d(TAG, "onSucceed: ");
                    observeRenderViews();
                } else {
                    finish();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> grantPermissions) {
                // A null or empty list returns with no dialog and without finishing the activity.
                if (grantPermissions == null || grantPermissions.isEmpty()) {
                    return;
                }
                int resId;
                // Only the first entry in the list chooses the message. If camera and phone are
                // both denied and camera comes first, only the camera tip appears. An unknown
                // permission finishes the activity at once.
                switch (grantPermissions.get(0)) {
                    case "android.permission.RECORD_AUDIO":
                        resId = R.string.meeting_permission_tip_record;
                        break;
                    case "android.permission.CAMERA":
                        resId = R.string.meeting_permission_tip_camera;
                        break;
                    case "android.permission.READ_PHONE_STATE":
                        resId = R.string.meeting_permission_tip_phone;
                        break;
                    default:
                        finish();
                        return;
                }
                // Any button on the dialog finishes the activity, because the listener ignores
                // which.
                PermissionDialogs.showDialog(LiveRenderActivity.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, ResourceUtils.getString(resId));

            }
        }, permissions);
    }

    private void bindClickListeners() {
        // Close and back (onBackPressed) both go through requestExit, so the view model decides
        // how leaving is handled.
        ClickBinder.bind(closeView, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                liveViewModel.requestExit();
            }
        });
        ClickBinder.bind(suspendedView, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                // Any share result, success or failure, moves the session into the floating window
                // and finishes the activity. Cancelling keeps the activity open.
                shareHelper.show(LiveRenderActivity.this, new ShareHelper.ShareCallback() {
                    @Override
                    public void onShareResult(boolean success) {
                        onDialogConfirmed();
                    }

                    @Override
                    public void onShareCancel() {

                    }
                });
            }
        });
    }


    private void observeViewModel() {
        // observeForever is not bound to the lifecycle. onDestroy therefore removes renderObserver
        // explicitly; without that, the LiveData would keep a reference to the destroyed activity.
        liveViewModel.getDialogAction().getMasterOnline().observeForever(renderObserver);
        liveViewModel.getDialogAction().getSelectedMember().observe(this, new Observer<LiveMember>() {
            @Override
            public void onChanged(@Nullable final LiveMember member) {
                // A null member dismisses any pending request and stops its countdown.
                if (member == null) {
                    requestPopup.hide();
                    countdownTimer.stop();
                } else {
                    // The timer is stopped before a new listener and start are set, so a popup for
                    // a new member restarts the full countdown instead of continuing the previous
                    // one.
                    countdownTimer.stop();
                    countdownTimer.setRepeat(false);
                    countdownTimer.setListener(new CountDownTimer.CountdownListener() {
                        @Override
                        public void onTick(long millisUntilFinished, String timeFormat) {
                            super.onTick(millisUntilFinished, timeFormat);
                            requestTimeView.setText(ResourceUtils.formatString(R.string.meeting_format_request_video, timeFormat));
                        }

                        @Override
                        public void onTickAlt(long millisUntilFinished, String timeFormat) {
                            super.onTickAlt(millisUntilFinished, timeFormat);
                            requestTimeView.setText(ResourceUtils.formatString(R.string.meeting_format_request_video, timeFormat));
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            requestPopup.hide();
                        }
                    });
                    // Counts down 10 * 1000 = 10,000 ms. Both tick callbacks write the formatted
                    // remaining time, and onFinish hides the popup if the request was not accepted
                    // first.
                    countdownTimer.start(10 * 1000, true);

                    ImageLoader.loadImage(
                            LiveRenderActivity.this
                            , AvatarUtils.getAvatarUrl(member.getPersonDetail().photoUrl)
                            , requestAvatarView, R.drawable.bg_common_item_avatar_bg);
                    requestNameView.setText(member.getPersonDetail().name);
                    // The listener captures this member. Accepting sends its user id with the
                    // value 1 and hides the popup at once, without waiting for the change to
                    // finish.
                    requestAccessView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            liveViewModel.requestLiveMasterChange(member.getUserId(), 1);
                            requestPopup.hide();
                        }
                    });
                    requestPopup.show();
                }
            }
        });
        liveViewModel.getDialogAction().getAutoOrientation().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAutoOrientation) {
                renderRootView.setAutoOrientation(isAutoOrientation);
            }
        });
        liveViewModel.getDialogAction().getOrientation().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer orientation) {
                // The orientation is reset before the requested one is applied.
                OrientationUtils.resetOrientation(LiveRenderActivity.this);
                LiveRenderActivity.this.setRequestedOrientation(orientation);
            }
        });
        liveViewModel.getDialogAction().getShareList().observe(this, new Observer<List<LiveShareCtoModel>>() {
            @Override
            public void onChanged(@Nullable List<LiveShareCtoModel> liveShareCtoModels) {
                LiveShareDialogFragment.newInstance(liveShareCtoModels).show(LiveRenderActivity.this.getSupportFragmentManager(), LiveShareDialogFragment.TAG);
            }
        });
        liveViewModel.getDialogAction().getMicSelected().observe(this, new Observer<LiveVideoEvent>() {
            @Override
            public void onChanged(LiveVideoEvent liveVideoEvent) {
                MicSelectedDialogFragment.newInstance(liveVideoEvent)
                        .show(LiveRenderActivity.this.getSupportFragmentManager(), MicSelectedDialogFragment.TAG);
            }
        });
        liveViewModel.getDialogAction().getMicEnabledEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isMicOn) {
                // Cancelling the running fade lets rapid toggles start again at full opacity. The
                // tip then stays visible for 600 ms before it fades to alpha 0.
                micTipLayout.animate().cancel();
                micTipIcon.setImageResource(isMicOn ? R.mipmap.meeting_mic_on_tip : R.mipmap.meeting_mic_off_tip);
                micTipName.setText(isMicOn ? R.string.meeting_mic_tip_on : R.string.meeting_mic_tip_off);
                micTipLayout.setAlpha(1.f);
                micTipLayout.animate().alpha(0.f).setStartDelay(600).start();
            }
        });
        liveViewModel.getDialogAction().getDialogEvent().observe(this, new Observer<Pair<LiveDialogAction.Kind, String>>() {
            @Override
            public void onChanged(Pair<LiveDialogAction.Kind, String> kindStringPair) {
                LivingDialogFragment
                        .newInstanceWithTip(kindStringPair.first, kindStringPair.second)
                        .show(getSupportFragmentManager(), LivingDialogFragment.TAG);
            }
        });
        liveViewModel.getDialogAction().getLoadingText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // Clearing pending messages means only the latest text can show. If a text is
                // followed by an empty one within 500 ms, the loading dialog never appears.
                toastHandler.removeCallbacksAndMessages(null);
                if (TextUtils.isEmpty(message)) {
                    if (LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                    // An empty text marks loading as finished: it dismisses any dialog and shows
                    // the live fragment's main view stub.
                    pagerAdapter.getLiveFragment().showMainViewStub();
                } else {
                    // The 500 ms delay keeps short loads from flashing the dialog. ToastHandler
                    // shows it only if no loading dialog is already visible.
                    toastHandler.sendMessageDelayed(
                            toastHandler.createToastMessage(message)
                            , 500);
                }
            }
        });
        liveViewModel.getDialogAction().getReleaseEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Comparing to Boolean.TRUE means null or false shows nothing, and a null value is
                // never unboxed.
                if (aBoolean == Boolean.TRUE) {
                    BeInvitedDialogFragment.newInstance().show(getSupportFragmentManager(), BeInvitedDialogFragment.TAG);
                }
            }
        });
        liveViewModel.getDialogAction().getTipMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                ToastUtils.showMessage(LiveRenderActivity.this, s);
            }
        });
        liveViewModel.getDialogAction().getKickedEvent().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Any kicked event, whatever its value, shows the finished-live dialog activity
                // and closes this one.
                LiveDialogctivity.show(LiveRenderActivity.this
                        , ResourceUtils.getString(R.string.voicemeeting_tip)
                        , ResourceUtils.getString(R.string.live_has_finish)
                        , ResourceUtils.getString(R.string.confirm));
                finish();
            }
        });
        liveViewModel.getDialogAction().getPoorNet().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNetOn) {
                // The value is true when the network is fine. True hides the poor-network banner
                // and false shows it.
                poorNetView.setVisibility(isNetOn ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void observeRenderViews() {
        liveViewModel.getDialogAction().getSubViews().observe(this, new Observer<ILiveRootView[]>() {
            @Override
            public void onChanged(@Nullable ILiveRootView[] renderViews) {
                // Grows the array by one for the root view. For example, 3 sub-views give 4
                // entries: the root at 0 and the sub-views at 1 to 3. The code reads
                // renderViews.length, so the emitted array must not be null.
                LiveRenderActivity.this.renderViews = new ILiveRootView[renderViews.length + 1];
                LiveRenderActivity.this.renderViews[0] = renderRootView;
                System.arraycopy(renderViews, 0, LiveRenderActivity.this.renderViews, 1, renderViews.length);
                // LiveManager gets the render targets before startLive runs, so the session starts
                // with views to draw into.
                LiveManager.getInstance().setRenderViews(LiveRenderActivity.this.renderViews);
                renderRootView.setBackgroundColor(ContextCompat.getColor(LiveRenderActivity.this, R.color.meeting_1d1d1d_ys8));
                startLive();
            }
        });
    }

    private void startLive() {
        observeViewModel();
        // IS_FROM_SUSPENDED is set by launchInternal. Without the extra it defaults to false and a
        // new session is started.
        if (!getIntent().getBooleanExtra("IS_FROM_SUSPENDED", false)) {
            liveViewModel.start();
        } else {
            liveViewModel.refresh();
        }
    }

    private void onDialogConfirmed() {
        stopAndFinish();
    }

    private void stopAndFinish() {
        // The floating window is shown with the current model before finish, so the session goes
        // on outside this activity.
        SuspendedWindow.getInstance().show(liveViewModel.getLiveModel());
        finish();
    }


    private Observer<LiveVideoEvent> renderObserver = new Observer<LiveVideoEvent>() {
        @Override
        public void onChanged(@Nullable LiveVideoEvent liveVideoEvent) {
            // The code calls isOpen() on the event directly, so this observer expects a non-null
            // event.
            if (liveVideoEvent.isOpen()) {
                disconnectView.setVisibility(View.GONE);
                renderRootView.setVisibility(View.VISIBLE);
                renderRootView.render(liveVideoEvent.getIdentifier(), liveVideoEvent.getSrcType());
                // For source type 1, video in the same orientation as the screen is scaled to fit.
                // Every other type fills with black in both orientations. The
                // differing-orientation mode is BLACK_TO_FILL for all types.
                if (liveVideoEvent.getSrcType() == 1) {
                    renderRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                    renderRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
                } else {
                    renderRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                    renderRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                }
                // The view is bound to LiveManager only after render and its modes are set.
                LiveManager.getInstance().bindRenderView(renderRootView);
            } else {
                // A closed stream shows the disconnect placeholder, hides the root view and closes
                // its video.
                disconnectView.setVisibility(View.VISIBLE);
                renderRootView.setVisibility(View.GONE);
                renderRootView.closeVideo();
            }
        }
    };

    @Override
    public void onConsumptionFlowQuit() {
        // Quits the session before finishing, which stopAndFinish does not: there the session
        // continues in the floating window.
        liveViewModel.quit();
        finish();
    }

    private void registerPhoneListener() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The null check on the field prevents registering a second listener. The manager check
        // covers devices without a telephony service.
        if (manager != null && phoneStateListener == null) {
            phoneStateListener = new PhoneCallStateListener();
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void unregisterPhoneListener() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // LISTEN_NONE stops call-state callbacks. The field is not cleared afterward.
        if (manager != null && phoneStateListener != null) {
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to the share helper and then to the view model. Each one
        // receives all request codes and must ignore those it does not own.
        shareHelper.onActivityResult(requestCode, resultCode, data);
        liveViewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        liveViewModel.requestExit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: " + newConfig.orientation);
        // The view model is told before LiveManager, with this activity as context.
        liveViewModel.onOrientationChanged(this);
        LiveManager.getInstance().onOrientationChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_live);
        // The screen stays on and the window is full-screen. The top bar below is padded by the
        // status bar height so its content starts under that area.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.meeting_act_live_top).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        // The view model must exist before the keyboard watcher and the permission callbacks use
        // it. Permissions are requested after initView, because granting them leads to
        // observeRenderViews, which reads renderRootView.
        initViewModel();
        initView();
        initPager();
        bindClickListeners();
        //监听软键盘弹出和收起
        KeyboardWatcher.getInstance().watch(findViewById(android.R.id.content), new KeyboardWatcher.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged() {
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The keyboard height goes to the view model as LiveData, and hiding the keyboard
                // sets it to 0.
                liveViewModel.getDialogAction().getKeyboardHeight().setValue(keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                liveViewModel.getDialogAction().getKeyboardHeight().setValue(0);
            }
        });
        requestPermissions();
        EventBus.getInstance().register(appBackgroundListener);
        registerPhoneListener();
    }


    @Override
    protected void onDestroy() {
        EventBus.unregister(appBackgroundListener);
        unregisterPhoneListener();
        countdownTimer.stop();
        // Drops any pending loading message, so the dialog cannot open after the activity is gone.
        toastHandler.removeCallbacksAndMessages(null);
        // Needed because of observeForever in observeViewModel.
        liveViewModel.getDialogAction().getMasterOnline().removeObserver(renderObserver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the existing session is refreshed, with the stored render views given back to
        // LiveManager. The extras of the new intent are not read.
        LiveManager.getInstance().setRenderViews(renderViews);
        liveViewModel.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    /**
     * Receives app foreground and background events from EventBus.
     */
    public class AppBackgroundListener {
        @com.squareup.otto.Subscribe
        public void onAppBackground(AppBackgroundEvent event) {
            Log.d(TAG, "onAppBackground: " + event.isBackground());
            if (event.isBackground()) {
                ToastUtils.showToast(LiveRenderActivity.this, R.string.meeting_toast_background);
                if (ShareHelper.isSharing()) {
                    SuspendedWindow.getInstance().show(liveViewModel.getLiveModel());
                }
            } else {
                if (SuspendedWindow.getInstance().isShowing()) {
                    SuspendedWindow.getInstance().hide();
                    LiveManager.getInstance().setRenderViews(renderViews);
                    liveViewModel.refresh();
                }
            }
        }
    }

    /**
     * Shows the loading dialog after a delay. Messages are ignored once the activity is collected
     * or finishing. what 0 is the only handled kind, and its text is shown only when no loading
     * dialog is already visible.
     */
    private static class ToastHandler extends Handler {
        private WeakReference<Activity> activityRef;

        ToastHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 0:
                    if (!LoadingDialogManager.getInstance().isShowing()) {
                        LoadingDialogManager.getInstance().show(activityRef.get(), (String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }

        Message createToastMessage(String message) {
            // obtainMessage takes a message from the pool with this handler as its target. It is
            // later passed to sendMessageDelayed.
            Message msg = obtainMessage();
            msg.what = 0;
            msg.obj = message;
            return msg;
        }
    }

    /**
     * Ringing pauses the video and idle resumes it. Off-hook is not handled, so an answered call
     * leaves the video paused until the line goes idle, and an outgoing call never pauses it.
     */
    private class PhoneCallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d(TAG, "onCallStateChanged: onResumeView");
                    liveViewModel.resumeVideo();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d(TAG, "onCallStateChanged: onPauseView");
                    liveViewModel.pauseVideo();
                    break;
            }
        }
    }
}
