/*
 * Coordinates the attendance clock screen: loading and checking the attendance configuration,
 * device location, and shift selection. Configuration comes from AttendConfigStore when the cached
 * copy passes the server check, and from the network otherwise. Either way it is applied by
 * requesting the shift sign list, then stored back. Location results, the presenter and the config
 * helper all share one AttendLiveDataHolder. Each helper is created by its getter on first use,
 * and release, which onCleared also runs, stops or cancels only the helpers that exist.
 */
package com.galvonex.attendance.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

import common.ToastUtils;

import common.ResourceUtils;

import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.provider.SALocationProvider;
import com.galvonex.attendance.provider.AttendStateCalculator;
import com.galvonex.attendance.provider.AttendLiveDataHolder;
import com.galvonex.attendance.provider.AttendDataSource;
import com.galvonex.attendance.scene.ClockActionProvider;
import com.galvonex.attendance.ui.dialog.SASelectShiftDialog;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

import hj.HandlerUtils;

import res.AttendStrings;


import app.attendance.form.AttendanceNetwork;

import xg.AttendConfigStore;

/**
 * 考勤打卡界面的控制层级
 */
public class SAttendHomeViewModel extends AndroidViewModel implements SALocationProvider.LocationCallback, SASelectShiftDialog.OnShiftSelectedListener {

    // 获取数据必备，记录数据（切记不要造成内存泄漏）
    private AttendStateCalculator configHelper;
    /**
     * Created with this ViewModel as its callback, so results come back through onLocationReceived
     * and onLocationError.
     */
    private SALocationProvider locationProvider;
    private AttendanceNetwork attendPresenter;
    private ClockActionProvider messageProvider;

    /**
     * The getters create this before the presenter or config helper, so both are built on the same
     * instance that the location callbacks also write to.
     */
    private AttendLiveDataHolder clockResultHolder;
    private AttendDataSource settingsProvider;

    public SAttendHomeViewModel(@NonNull Application application) {
        super(application);
    }

    public static SAttendHomeViewModel of(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(SAttendHomeViewModel.class);
    }

    public ClockActionProvider getMessageProvider() {
        if (messageProvider == null) {
            messageProvider = new ClockActionProvider();
        }
        return messageProvider;
    }

    /**
     * A missing or invalid cached config goes straight to a full load. A valid one is first
     * checked with the server using its group id and version.
     */
    public void loadAttendConfig() {
        final SAttendConfig cacheConfig = AttendConfigStore.getConfig();
        final AttendanceNetwork presenter = getAttendPresenter();
        if (cacheConfig == null || !cacheConfig.isValid()) {
            loadConfig(presenter);
            return;
        }
        presenter.validateConfig(cacheConfig.getGroupId(), cacheConfig.getGroupVersion(), (boolean success, Object result, String errMsg) -> {
            handleCheckResult(presenter, cacheConfig, success, result, errMsg);
        });
    }

    private void handleCheckResult(AttendanceNetwork presenter, SAttendConfig cacheConfig, boolean success, Object result, String errMsg) {
        // Keeps the cached config when the check call fails or returns the Integer 3021001; any
        // other successful result loads the config again. For example, success with result 3021001
        // reapplies the cache and writes it back to the store.
        if (!success || (result instanceof Integer && Integer.parseInt(String.valueOf(result)) == 3021001)) {
            applyConfig(presenter, cacheConfig);
            AttendConfigStore.setConfig(cacheConfig);
        } else {
            loadConfig(presenter);
        }
    }

    /**
     * Applying a config means requesting its shift sign list, with 0 as the second argument.
     */
    private static void applyConfig(AttendanceNetwork presenter, SAttendConfig config) {
        presenter.getShiftSignList(config, 0);
    }

    public void reload() {
        loadAttendConfig();
    }

    /**
     * The fresh config arrives in the callback and is handled by handleSaveResult.
     */
    private void loadConfig(AttendanceNetwork presenter) {
        presenter.getConfig((success, result, errMsg) -> {
            handleSaveResult(presenter, success, result, errMsg);
        });
    }

    /**
     * On success the result must be an SAttendConfig; it is applied first, then stored. On failure
     * only a toast with errMsg shows, and the stored config is left as it was.
     */
    private static void handleSaveResult(AttendanceNetwork presenter, boolean success, Object result, String errMsg) {
        if (success) {
            final SAttendConfig config = (SAttendConfig) result;
            applyConfig(presenter, config);
            AttendConfigStore.setConfig(config);
        } else {
            ToastUtils.showToastText(errMsg);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        release();
    }

    /**
     * Each helper is checked first, so helpers that were never requested are not created just to
     * be stopped.
     */
    public void release() {
        if (locationProvider != null) {
            locationProvider.stop();
        }
        if (attendPresenter != null) {
            attendPresenter.cancel();
        }
        if (messageProvider != null) {
            messageProvider.release();
        }
    }

    /**
     * A failure is published as a ClockLocResult with no location and the provider's message.
     * Observers of the holder therefore see failure and success through the same value.
     */
    @Override
    public void onLocationError(int errCode, LocationConfig locationConfig, int locErrCode, String locErrMsg) {
        final ClockLocResult clockLocResult = new ClockLocResult(null);
        clockLocResult.setErrMsg(locErrMsg);
        // 定位失败的结果
        getClockResultHolder().getClockLocResultData().setValue(clockLocResult);
    }

    @Override
    public void onLocationReceived(int errCode, LocationConfig locationConfig, YZJLocation sendBack) {
        final ClockLocResult clockLocResult = new ClockLocResult(sendBack);
        // 定位成功的结果
        getClockResultHolder().getClockLocResultData().setValue(clockLocResult);
    }

    /**
     * Creates the provider on first use; startIfIdle decides what happens if it is already
     * running.
     */
    public void startLocation() {
        getLocationProvider().startIfIdle();
    }

    @Override
    public void onShiftSelected(SAWrapClassInfo selectedClassInfo) {
        final AttendanceNetwork presenter = getAttendPresenter();
        // The config is read before the request, and this same object is reapplied after success,
        // even if the helper's config changes in the meantime.
        final SAttendConfig config = getConfigHelper().getConfig();
        presenter.setClass(selectedClassInfo, (success, result, msg) -> {
            handleSetResult(presenter, config, success, result, msg);
        });
    }

    private void handleSetResult(AttendanceNetwork presenter, SAttendConfig config, boolean success, Object result, String msg) {
        if (success) {
            getMessageProvider().showToast(ResourceUtils.getString(AttendStrings.sa_set_ok),null);
            // After the success toast, waits 500 ms on the main thread before requesting the shift
            // sign list again.
            HandlerUtils.getMainHandler().postDelayed(() -> applyConfig(presenter, config), 500);
        } else {
            getMessageProvider().showToast(ResourceUtils.getString(AttendStrings.sa_set_failed),null);
        }
    }

    public AttendStateCalculator getConfigHelper() {
        if (configHelper == null) {
            // Built on the same result holder that the presenter and location callbacks use.
            configHelper = new AttendStateCalculator(getClockResultHolder(), getSettingsProvider());
        }
        return configHelper;
    }

    public AttendLiveDataHolder getClockResultHolder() {
        if (clockResultHolder == null) {
            clockResultHolder = new AttendLiveDataHolder();
        }
        return clockResultHolder;
    }

    public SALocationProvider getLocationProvider() {
        if (locationProvider == null) {
            locationProvider = new SALocationProvider(this);
        }
        return locationProvider;
    }

    public AttendanceNetwork getAttendPresenter() {
        if (attendPresenter == null) {
            attendPresenter = new AttendanceNetwork(getClockResultHolder());
        }
        return attendPresenter;
    }

    public AttendDataSource getSettingsProvider() {
        if (settingsProvider == null) {
            settingsProvider = new AttendDataSource();
        }
        return settingsProvider;
    }
}
