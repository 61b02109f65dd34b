/*
 * Main smart-attendance screen: a clock button, a user status view with a collapsible map panel,
 * today's record list, and entries to statistics, rules, cloud work and offline upload.
 * SAttendHomeViewModel holds the data. Its four LiveData results are observed here and passed to
 * its message provider together with the views that provider updates. onCreate must run
 * initViewModel, then initViews, then initData, because the views bind to the view model and
 * initData hands the created controllers to the provider. onResume and onPause start and stop
 * location, while GPS broadcasts, network events and a granted permission refresh it. EventBus
 * events and activity results feed further steps of the clock flow.
 */
package com.galvonex.attendance.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import common.ResourceUtils;

import com.flyco.roundview.RoundTextView;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.attendance.controll.AttendMapController;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.SAttendListEmptyCtrl;
import com.galvonex.attendance.controll.SAttendListRecordCtrl;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.event.AttendNetworkEvent;
import com.galvonex.attendance.util.AttendAnimUtils;
import com.galvonex.attendance.util.AttendConfigHelper;
import com.galvonex.attendance.util.AttendFeatureUtils;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.attendance.widget.SARescueExpView;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.attendance.widget.SAttendUserStatusView;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.service.smartatt.SmartAttHelper;
import com.galvonex.utils.ClickUtils;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import hj.HandlerUtils;

import hr.ServerTimeManager;

import java.util.List;

import permission.PermissionCallback;
import permission.PermissionConstants;
import permission.PermissionUtils;

import res.AttendStrings;
import res.ResColor;
import res.ResId;
import res.ResLayout;

import eventcenter.EventCenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.AttendRefreshCallback;
import attendlisteners.PeriodicRefreshListener;
import attendlisteners.StateChangeListener;
import attendlisteners.TimeSyncListener;

import attendevents.AttendEvent;
import attendevent.AttendStatusEvent;

import attendrequest.AttendManager;

public class SmartAttendHomeActivity extends SwipeBackActivity implements View.OnClickListener, StateChangeListener, TimeSyncListener, PeriodicRefreshListener, AttendRefreshCallback {

    private SAttendHomeViewModel viewModel;
    private AttendMapController mapController;

    /**
     * Registered in initData and unregistered in onDestroy only when it was created.
     */
    private LocationProvidersReceiver locationReceiver;
    private SAttendUserStatusView userStatusView;
    protected SAttendListRecordCtrl recordCtrl;
    /**
     * Wraps recordCtrl and controls the two pull-to-refresh layouts and the rescue view; it is
     * passed to the provider for shift and class updates.
     */
    protected SAttendListEmptyCtrl listRefresher;
    private SAttendStateBtn attendStateBtn;
    private RoundTextView classInfoShortName;
    private TextView dateText;
    protected View cloudWorkView;
    protected View statisticsView;
    protected View attendRuleView;
    private View waterMarkView;
    protected SARescueExpView rescueExpView;

    private ImageView backIcon;
    private ImageView settingIcon;
    private View maskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.act_smart_attend_home);
        //设置状态栏颜色
        setStatusBarColor(ResColor.fc6);
        initViewModel();
        initViews();
        initData();
    }

    private void initViewModel() {
        viewModel = SAttendHomeViewModel.of(this);
        // Reload runs before the observers are attached. LiveData hands its latest value to a new
        // observer once the lifecycle is active, so a result posted during the reload still
        // arrives.
        viewModel.reload();
        // The observers are bound to this activity's lifecycle and stop receiving updates once it
        // is destroyed.
        viewModel.getClockResultHolder().getClockLocResultData().observe(this, this::onLocResult);
        viewModel.getClockResultHolder().getConfigResultData().observe(this, this::onConfigResult);
        viewModel.getClockResultHolder().getShiftListResultData().observe(this, this::onShiftListResult);
        viewModel.getClockResultHolder().getAttendResultData().observe(this, this::onAttendResult);
    }

    private void onLocResult(ClockLocResult event) {
        // The event payload is not read; the provider works from the view model and the passed
        // views.
        viewModel.getMessageProvider().onLocationUpdate(true, true, mapController, viewModel, attendStateBtn, userStatusView);
    }

    private void onConfigResult(SAConfigResult event) {
        viewModel.getMessageProvider().resetRefreshState(viewModel, mapController);
    }

    private void onShiftListResult(SAttendShiftListResult event) {
        viewModel.getMessageProvider().onShiftListUpdated(false, false, mapController, viewModel, attendStateBtn, userStatusView, classInfoShortName, dateText, listRefresher, event);
    }

    private void onAttendResult(SAttendResult event) {
        // A successful clock goes to handleClockResult with no intent data; a failure shows its
        // error message in the sa_attend_error template.
        if (event.isSuccess()) {
            viewModel.getMessageProvider().handleClockResult(this, null, event.getApprovalStatus(), viewModel, attendStateBtn);
        } else {
            viewModel.getMessageProvider().showToast(String.format(ResourceUtils.getString(AttendStrings.sa_attend_error), event.getErrMsg()), attendStateBtn);
        }
    }

    /**
     * Reached from onFaceRecognizeResult. It re-enters the same clock flow as onAttendClick, but
     * with the compare result instead of null.
     */
    private void onFaceCompareResult(FaceCompareWrapper result) {
        viewModel.getMessageProvider().onAttendClick(this, attendStateBtn, userStatusView, viewModel, result);
    }

    private void initViews() {
        maskView = findViewById(ResId.maskView);
        waterMarkView = findViewById(ResId.rl_water_mark);
        backIcon = findViewById(ResId.iv_back);
        settingIcon = findViewById(ResId.iv_setting);
        attendStateBtn = findViewById(ResId.btnAttendStateBtn);
        statisticsView = findViewById(ResId.rl_statistics);
        cloudWorkView = findViewById(ResId.rl_cloud_work);
        attendRuleView = findViewById(ResId.rl_attend_rule);
        classInfoShortName = findViewById(ResId.tvClassInfoShortName);
        dateText = findViewById(ResId.tv_attend_date);
        rescueExpView = findViewById(ResId.rlException);
        View mapLayout = findViewById(ResId.llUserStatusAndMap);
        // The date header uses server time, not the device clock.
        dateText.setText(AttendUtils.formatDate(ServerTimeManager.getInstance().getServerTime()));
        RecyclerView listView = findViewById(ResId.listView);
        PtrV9TopLoadingFrameLayout suggestPtr = findViewById(ResId.ptr_list);
        PtrV9TopLoadingFrameLayout ptrLayoutSimple = findViewById(ResId.ptr_suggest);
        recordCtrl = new SAttendListRecordCtrl();
        // Binding needs viewModel, which is why initViewModel runs before initViews.
        recordCtrl.bind(this, listView, viewModel);
        // The empty controller wraps the record controller, so recordCtrl must exist first.
        listRefresher = new SAttendListEmptyCtrl(recordCtrl, this);
        listRefresher.bindViews(suggestPtr, ptrLayoutSimple, rescueExpView);
        View mapContainer = findViewById(ResId.map_container);
        mapController = new AttendMapController(this);
        // The mask, status-and-map layout and map container are owned by mapController from here
        // on; their expand state goes through setExpanded.
        mapController.setupViews(maskView, mapLayout, mapContainer);
        AttendConfigHelper.showAttendView(this, waterMarkView);
        userStatusView = findViewById(ResId.attendStatusLayout);
        userStatusView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
        ClickUtils.setClickRunnable(attendStateBtn, this::onAttendClick);
        ClickUtils.setClickRunnable(statisticsView, this::openStatistics);
        ClickUtils.setClickRunnable(attendRuleView, this::openAttendRule);
        ClickUtils.setClickRunnable(rescueExpView, this::onRescueClick);
        cloudWorkView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        // The button reports time sync to onTimeSync and state changes to onStateChanged.
        attendStateBtn.setTimingListener(this);
        attendStateBtn.setOnStateChangeListener(this);
    }

    private void onAttendClick() {
        viewModel.getMessageProvider().onAttendClick(this, attendStateBtn, userStatusView, viewModel, null);
    }

    @Override
    public void openRuleFromCallback() {
        openAttendRule();
    }

    private void openStatistics() {
        AttendConfigHelper.openStatistics(this);
    }

    private void openAttendRule() {
        AttendConfigHelper.openRuleList(this);
    }

    private void onRescueClick() {
        viewModel.getMessageProvider().openOfflineUpload(this);
    }

    private void initData() {
        EventCenter.getDefault().register(this);
        //监听设备GPS状态改变的广播
        locationReceiver = new LocationProvidersReceiver();
        // Location provider changes, such as GPS turning on or off, trigger refreshAttendState
        // through LocationProvidersReceiver.
        registerReceiver(locationReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
        //申请定位权限
        requestLocationPermission();
        // This update runs right after the permission request is issued, not after it is granted;
        // a grant triggers another location update in onRequestPermissionsResult.
        viewModel.getMessageProvider().onClassInfoUpdated(true, false, mapController, viewModel, attendStateBtn, userStatusView, classInfoShortName, dateText, listRefresher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code sends its result to a different provider step. Here the serializable
        // "location" extra is submitted, and nothing happens when no data comes back.
        if (requestCode == 2001) {
            if (data != null) {
                final YZJLocation location = (YZJLocation) ResourceUtils.cast(data.getSerializableExtra("location"));
                viewModel.getMessageProvider().submitWithLocation(this, viewModel, attendStateBtn, location);
            }
        } else if (requestCode == 2003) {
            if (resultCode == RESULT_OK) {
                viewModel.getMessageProvider().submitFeaturePhoto(this, viewModel, userStatusView);
            }
        } else if (requestCode == 2006) {
            if (resultCode == RESULT_OK) {
                viewModel.getMessageProvider().submitPhotoFile(this, viewModel);
            }
        } else if (requestCode == 2005) {
            //审批界面返回
            if (resultCode == RESULT_OK) {
                // Missing data and a missing extra both default the approval status to 1.
                int approvalStatus = data == null ? 1 : data.getIntExtra("approval_status", 1);
                viewModel.getMessageProvider().handleClockResult(this, data, approvalStatus, viewModel, attendStateBtn);
            }
            // Runs for this request code whatever the result code, unlike the submission above it.
            viewModel.getMessageProvider().releaseEmptyCtrl(listRefresher);
        } else if (requestCode == 102) {
            viewModel.getMessageProvider().onFaceRecognizeResult(resultCode, data, this::onFaceCompareResult);
        } else if (requestCode == 101) {
            viewModel.getMessageProvider().onFaceEnrollResult(resultCode, data);
        } else if (requestCode == 2007) {
            // Refetches the shift list with argument 0 on any result code, then releases the empty
            // controller.
            viewModel.getAttendPresenter().getShiftSignList(viewModel.getConfigHelper().getConfig(), 0);
            viewModel.getMessageProvider().releaseEmptyCtrl(listRefresher);
        }
    }

    /**
     * 初始化位置，刷新打卡状态
     */
    private void refreshAttendState() {
        // Updates the location display, restarts the location provider, and, when smart attendance
        // is enabled, pushes a config update stamped with the device clock rather than server
        // time.
        viewModel.getMessageProvider().onLocationUpdate(true, false, mapController, viewModel, attendStateBtn, userStatusView);
        viewModel.getLocationProvider().restart();
        if (AttendFeatureUtils.isSmartAttendEnabled()) {
            SmartAttHelper.updateAttendConfig2(System.currentTimeMillis());
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backIcon) {
            finish();
        } else if (view == settingIcon) {
            viewModel.getMessageProvider().showToast(ResourceUtils.getString(AttendStrings.sa_current_version_not_support), attendStateBtn);
        } else if (view == cloudWorkView) {
            AttendConfigHelper.openReplaceTemplatePage(this);
        } else if (view == userStatusView) {
            toggleMapPanel();
        } else if (view == maskView) {
            collapseMapPanel();
        }
    }

    /**
     * Reached only from a mask tap; unlike setMapExpandedIfReady, it skips the animating and
     * expandable checks and always collapses.
     */
    private void collapseMapPanel() {
        if (mapController != null) {
            mapController.setExpanded(false);
            setStatusBarColor(ResColor.fc6);
            userStatusView.setExpand(false);
        }
    }

    private void toggleMapPanel() {
        if (mapController != null && userStatusView != null) {
            // Taps are ignored while the map is animating or when the status view cannot expand.
            if (!mapController.isAnimating() && userStatusView.isExpandable()) {
                setMapExpanded(!userStatusView.isExpanded());
            }
        }
    }

    private void setMapExpanded(boolean expanded) {
        mapController.setExpanded(expanded);
        //设置合适的状态栏颜色
        setStatusBarColor(expanded ? ResColor.sa_common_mask_bg : ResColor.fc6);
        userStatusView.setExpand(expanded);
    }

    private void expandMapPanel() {
        setMapExpandedIfReady(true);
    }

    /**
     * Acts only when the target state differs from the current one, so a repeated request, such as
     * a second event with code 101 and the same flag, does not replay the change.
     */
    private void setMapExpandedIfReady(boolean expanded) {
        if (mapController != null && userStatusView != null) {
            if (!mapController.isAnimating() && userStatusView.isExpandable() && userStatusView.isExpanded() != expanded) {
                setMapExpanded(expanded);
            }
        }
    }

    @Override
    public void onTimeSync(long time) {
        if (viewModel == null) {
            return;
        }
        // Skipped before the view model exists, since the button can report time through this
        // listener.
        viewModel.getMessageProvider().refreshTimingSchedule((time), viewModel);
    }

    @Override
    public void onPeriodicRefresh() {
        // Periodic refreshes pass 4 as the second argument, where the other shift-list requests
        // pass 0.
        viewModel.getAttendPresenter().getShiftSignList(viewModel.getConfigHelper().getConfig(), 4);
    }

    /**
     * 停止定位
     */
    public void stopRefreshTimer() {
        // Despite its name, this stops the location provider; onPause calls it and onResume
        // restarts location.
        viewModel.getLocationProvider().stop();
    }

    @Override
    public void onStateChanged(SAttendStateBtn button, DAttendBtnState oldState, DAttendBtnState state) {
        // runIfClockAllowed compares the old and new button states and decides whether the map
        // panel is expanded.
        AttendAnimUtils.runIfClockAllowed(button, oldState, state, this::expandMapPanel);
    }

    @Override
    public void onRefreshRequested() {
        viewModel.getLocationProvider().restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause: location and the map resume here and stop or pause there.
        viewModel.startLocation();
        mapController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRefreshTimer();
        mapController.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventCenter.getDefault().unregister(this);
        // The AttendManager singleton is released along with the screen.
        AttendManager.getInstance().release();
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
        if (mapController != null) {
            mapController.destroy();
        }
        if (viewModel != null) {
            viewModel.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map controller writes its own state into the saved bundle.
        mapController.saveState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAttendApprovalStatus(AttendEvent event) {
        // Only events of type 3 are handled here; all others are ignored.
        if (event == null || event.getType() != 3) {
            return;
        }
        if (event.isOffline()) {
            long time = event.getClockInTime();
            // A non-positive clock-in time is replaced with the current server time; for example 0
            // shows the server's now.
            viewModel.getMessageProvider().showOfflineSuccess(this, time <= 0 ? ServerTimeManager.getInstance().getServerTime() : time);
        } else {
            SAttendResult eventResult = event.getResult();
            // An online event without a result shows nothing.
            if (eventResult == null) {
                return;
            }
            if (eventResult.isSuccess()) {
                viewModel.getMessageProvider().handleClockSuccess(this, eventResult.getApprovalStatus(), viewModel, attendStateBtn);
            } else {
                viewModel.getMessageProvider().showToast(String.format(ResourceUtils.getString(AttendStrings.sa_attend_error), eventResult.getErrMsg()), attendStateBtn);
            }
        }
    }

    /**
     * 考勤状态事件：刷新打卡状态或展开/收起地图面板
     *
     * @param event 当前事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAttendStatusChange(AttendStatusEvent event) {
        if (event == null) {
            return;
        }
        // Code 100 refetches the shift list, with retry when the event is enabled; code 101
        // expands or collapses the map by the event flag; other codes are ignored.
        switch (event.getCode()) {
            case 100:
                if (event.isEnabled()) {
                    viewModel.getAttendPresenter().getShiftListWithRetry(viewModel.getConfigHelper().getConfig(), 0);
                } else {
                    viewModel.getAttendPresenter().getShiftSignList(viewModel.getConfigHelper().getConfig(), 0);
                }
                break;
            case 101:
                setMapExpandedIfReady(event.getFlag());
                break;
            default:
                break;
        }
    }

    /**
     * 网络变化时刷新打卡状态
     *
     * @param event 当前通知事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyNetworkChange(AttendNetworkEvent event) {
        if (event == null) {
            return;
        }
        refreshAttendState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 2000 triggers a location update; denials are ignored.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (requestCode == 2000) {
                    //允许定位权限
                    viewModel.getMessageProvider().onLocationUpdate(true, false, mapController, viewModel, attendStateBtn, userStatusView);
                }
            }
        });
    }

    private void requestLocationPermission() {
        // Asks only when the permission is missing. If it is already granted no callback follows,
        // and location starts from onResume instead.
        if (!PermissionUtils.hasPermissions(this, PermissionConstants.LOCATION)) {
            //申请定位权限
            PermissionUtils.requestPermissions(this, 2000, PermissionConstants.LOCATION);
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    private class LocationProvidersReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The refresh is posted rather than called directly, so it runs as its own main-thread
            // task after onReceive returns.
            HandlerUtils.getMainHandler().post(() -> refreshAttendState());
        }
    }
}
