/*
 * Turns taps on the attendance clock button into the matching clock flow: shift selection, a photo
 * capture, a face check, a direct sign-in, or an out-of-range submit form. Every decision reads
 * the view model's AttendStateCalculator (its button state, time slots, GPS and Wi-Fi ranges and
 * clock settings). The host feeds the results back in through handleClockResult or
 * handleClockSuccess, which pick a dialog or toast and then schedule a delayed refetch of the
 * shift list. onShiftListUpdated and onClassInfoUpdated bind the new shift data and then call
 * onLocationUpdate. That call is throttled by the shared lastLocateTime and redraws the map, the
 * status view and the button. One tracked dialog from the base class is reused across the upload
 * and success dialogs, and this object listens to the success dialog's buttons.
 */
package com.galvonex.attendance.scene;

import ah.ClockSuccessDialog;
import attenddialog.ClockUploadDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import common.LoadingDialogManager;
import common.ResourceUtils;

import com.flyco.roundview.RoundTextView;
import com.melvenix.android.base.BaseFragmentActivity;
import com.galvonex.attendance.controll.AttendMapController;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.attendance.controll.SAttendListEmptyCtrl;
import com.galvonex.attendance.data.ClockInData;
import com.galvonex.attendance.data.SABizTemplate;
import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.SAFeatureData;
import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.data.SAWifiHint;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.SAttendSlotData;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.provider.AttendStateCalculator;
import com.galvonex.attendance.ui.activity.SAPhotoFilterActivity;
import com.galvonex.attendance.ui.dialog.SACommTipDialog;
import com.galvonex.attendance.ui.dialog.SASelectShiftDialog;
import com.galvonex.attendance.util.AttendAnimUtils;
import com.galvonex.attendance.util.AttendConfigHelper;
import com.galvonex.attendance.util.AttendDateUtils;
import com.galvonex.attendance.util.AttendImageUtils;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.WifiSignUtils;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.attendance.widget.SAttendUserStatusView;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.utils.dialog.DialogUtils;

import hj.HandlerUtils;

import hj.TimeUtils;

import hr.ServerTimeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import res.AttendStrings;

import location.convert.LocationUtils;

import logging.Logger;

import xg.AttendConfigStore;

/**
 * 打卡交互模块：打卡按钮点击、打卡结果处理、排班同步、定位刷新
 */
public class ClockActionProvider extends BaseSceneProvider implements ClockSuccessDialog.ClockSuccessListener {
    private final AtomicLong lastSyncTime = new AtomicLong(-1);
    /**
     * Millisecond timestamp of the last forced location refresh. It is -1 until setLastLocateTime
     * is first called, and onLocationUpdate applies its 1500 ms throttle only while this value is
     * positive.
     */
    private final AtomicLong lastLocateTime = new AtomicLong(-1);

    // ---- 交互接口 ----

    /**
     * 打卡点击事件分发
     */
    public void onAttendClick(BaseFragmentActivity activity, SAttendStateBtn stateBtn,
                               SAttendUserStatusView statusView, SAttendHomeViewModel viewModel,
                               FaceCompareWrapper faceWrapper) {
        // A missing widget or view model makes the tap a no-op, so later steps can dereference all
        // three without checks.
        if (stateBtn == null || statusView == null || viewModel == null) return;
        DAttendBtnState btnState = stateBtn.getAttendState();
        // A disabled button swallows the tap before the cooldown check, so a disabled tap never
        // triggers the cooldown toast.
        if (btnState == DAttendBtnState.TYPE_DISABLE) return;
        // The three "select class info" states open the shift picker and skip the cooldown and
        // location checks entirely.
        if (btnState == DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER
                || btnState == DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE
                || btnState == DAttendBtnState.TYPE_SELECT_CLASS_INFO_PHOTO) {
            AttendStateCalculator calculator = viewModel.getConfigHelper();
            showShiftSelect(activity, calculator.getGroupId(), calculator.getGroupVersion(), viewModel);
            return;
        }
        // checkClockCooldown runs before every remaining branch, including the photo-only one, so
        // a rejected tap never starts a capture or a request.
        if (!checkClockCooldown(viewModel.getConfigHelper(), stateBtn)) return;
        if (btnState == DAttendBtnState.TYPE_SIMPLY_PHOTO) {
            // The photo-only state needs neither Wi-Fi nor a location, so it returns before those
            // checks.
            takePhoto(activity, 2006);
            return;
        }
        // Wi-Fi counts as usable when isWifiOk matches the status view's current state. The
        // location counts only if LocationUtils accepts the last cached fix.
        boolean isWifiAvailable = isWifiOk(statusView.getGpsWifiState());
        YZJLocation location = viewModel.getLocationProvider().getLastLocation();
        boolean isLocationAvailable = LocationUtils.isValidLocation(location);
        // Both must fail to block the tap; either one alone is enough to continue. The toast tells
        // apart a blocked location permission from a plain lack of signal.
        if (!isWifiAvailable && !isLocationAvailable) {
            String toastMsg = WifiSignUtils.isLocationBlocked()
                    ? ResourceUtils.getString(AttendStrings.sa_tip_exception_loc_block)
                    : ResourceUtils.getString(AttendStrings.sa_tip_exception_no_loc_no_wifi);
            showToast(toastMsg, stateBtn);
            return;
        }
        SAClockSetting clockConfig = viewModel.getConfigHelper().getClockSetting();
        SAttendConfig saConfig = viewModel.getConfigHelper().getConfig();
        // For in-range states, photo takes precedence over face: when both are required, only the
        // photo capture runs here. A plain sign-in runs only when neither is required.
        if (btnState == DAttendBtnState.TYPE_INNER_START || btnState == DAttendBtnState.TYPE_INNER_END
                || btnState == DAttendBtnState.TYPE_INNER_UPDATE_END
                || btnState == DAttendBtnState.TYPE_SIMPLY_INNER || btnState == DAttendBtnState.TYPE_INVALID_INNER) {
            if (viewModel.getConfigHelper().isInnerPhotoRequired()) {
                // The in-range photo flow uses a different code than the photo-only flow (2006),
                // so its result can be routed apart.
                takePhoto(activity, 2003);
            } else if (viewModel.getConfigHelper().isInnerFaceRequired()) {
                // A face check that already passed reuses the wrapper's token, so the user is not
                // asked to capture again.
                if (faceWrapper != null && faceWrapper.isAuthPassed()) {
                    submitWithFace(activity, viewModel, location, faceWrapper.data.getToken());
                } else {
                    // Without a passed face check, the config decides how to capture; the true
                    // flag marks this as the in-range case.
                    checkConfigAndCapture(saConfig, true, activity);
                }
            } else {
                submitWithFace(activity, viewModel, location, null);
            }
        } else if (btnState == DAttendBtnState.TYPE_OUTSIDE_START || btnState == DAttendBtnState.TYPE_OUTSIDE_END
                || btnState == DAttendBtnState.TYPE_OUTSIDE_UPDATE_END
                || btnState == DAttendBtnState.TYPE_SIMPLY_OUTSIDE
                || btnState == DAttendBtnState.TYPE_INVALID_OUTSIDE) {
            // Out-of-range states. When the calculator reports no extra ranges, the submit form
            // opens directly at the current location. Otherwise the user first picks a location.
            AttendStateCalculator calculator = viewModel.getConfigHelper();
            int rangeCount = calculator.getExtraRange();
            String groupId = calculator.getGroupId();
            int groupVersion = calculator.getGroupVersion();
            if (rangeCount <= 0) {
                viewModel.getMessageProvider().openSubmitForm(activity, 400, 1, location,
                        location.getFeatureName(), location.getAddress(),
                        AttendUtils.getSimpleAddress(location), null, clockConfig, groupId, groupVersion,
                        false, calculator.isPhotoSignEnabled(), false);
            } else {
                startSelectLocation(activity, location,
                        saConfig.getCanSignPhoto(), clockConfig, groupId, groupVersion);
            }
        } else if (btnState == DAttendBtnState.TYPE_SIMPLY_NONE_RULE) {
            // With no rule configured, the clock is sent straight away as an untyped sign; no form
            // or capture is shown.
            submitOutsideClock(activity, viewModel, location);
        }
    }

    public long getLastLocateTime() {
        return lastLocateTime.get();
    }

    /**
     * Builds one PhotoUrl per input URL, pairing a 280-wide thumbnail with the original, both
     * under the "attendance" download namespace. A null or empty list still opens the viewer, with
     * an empty list.
     */
    public void previewPhotos(Activity activity, List<String> urlList) {
        ArrayList<PhotoUrl> previewList = new ArrayList<>();
        if (!ResourceUtils.isEmpty(urlList)) {
            for (String url : urlList) {
                PhotoUrl purl = new PhotoUrl();
                purl.setThumbUrl(AttendImageUtils.buildDownloadUrl(url, AttendImageUtils.SADownloadType.W280, "attendance"));
                purl.setOriginUrl(AttendImageUtils.buildDownloadUrl(url, AttendImageUtils.SADownloadType.ORIGINAL, "attendance"));
                previewList.add(purl);
            }
        }
        // Opens the viewer at index 0.
        SAPhotoFilterActivity.start(activity, 1, previewList, 0, -1);
    }

    /**
     * Opens the out-of-range submit form for a location the caller supplies, not the cached one.
     * An invalid location shows the same toast that onAttendClick uses when neither Wi-Fi nor
     * location is usable.
     */
    public void submitWithLocation(Activity activity, SAttendHomeViewModel viewModel,
                                    SAttendStateBtn stateBtn, YZJLocation location) {
        if (!LocationUtils.isValidLocation(location)) {
            String toastMsg = WifiSignUtils.isLocationBlocked()
                    ? ResourceUtils.getString(AttendStrings.sa_tip_exception_loc_block)
                    : ResourceUtils.getString(AttendStrings.sa_tip_exception_no_loc_no_wifi);
            showToast(toastMsg, stateBtn);
            return;
        }
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        SAClockSetting clockConfig = calculator.getClockSetting();
        String groupId = calculator.getGroupId();
        int groupVersion = calculator.getGroupVersion();
        boolean hasPhoto = calculator.isPhotoSignEnabled();
        viewModel.getMessageProvider().openSubmitForm(activity, 400, 1, location,
                location.getFeatureName(), location.getAddress(),
                AttendUtils.getSimpleAddress(location), null, clockConfig, groupId, groupVersion,
                false, hasPhoto, false);
    }

    /**
     * Takes the temporary capture file, watermarks it, and opens the photo submit form. A missing
     * file, or an empty path from the watermark step, quietly ends the flow.
     */
    public void submitPhotoFile(Activity activity, SAttendHomeViewModel viewModel) {
        File binaryFile = viewModel.getMessageProvider().getTempFile();
        if (binaryFile == null || !binaryFile.exists()) return;
        String filePath = viewModel.getMessageProvider().processPhotoWithWatermark(
                binaryFile, null, null, 401);
        if (ResourceUtils.isNotEmpty(filePath)) {
            AttendStateCalculator calculator = viewModel.getConfigHelper();
            viewModel.getMessageProvider().openSubmitFormWithPhoto(activity, filePath,
                    calculator.getClockSetting(), calculator.getGroupId(), calculator.getGroupVersion(), false);
        }
    }

    /**
     * Like submitPhotoFile, but it stamps the photo with the status view's inner feature text and
     * opens the generic submit form. That form is filled from the feature data derived from the
     * cached location.
     */
    public void submitFeaturePhoto(Activity activity, SAttendHomeViewModel viewModel,
                                    SAttendUserStatusView statusView) {
        File binaryFile = viewModel.getMessageProvider().getTempFile();
        if (binaryFile == null || !binaryFile.exists()) return;
        String inner = statusView.getInnerFeature();
        String filePath = viewModel.getMessageProvider().processPhotoWithWatermark(
                binaryFile, inner, null, 402);
        if (ResourceUtils.isNotEmpty(filePath)) {
            YZJLocation location = viewModel.getLocationProvider().getLastLocation();
            AttendStateCalculator calculator = viewModel.getConfigHelper();
            SAFeatureData feature = AttendUtils.getFeatureData(location, calculator);
            // When no feature data can be derived for the current location, the watermarked photo
            // is left unsubmitted.
            if (feature != null) {
                viewModel.getMessageProvider().openSubmitForm(activity, 402, -1, location,
                        feature.getFeature(), feature.getFeatureDetail(),
                        feature.getSimpleDetail(), filePath, calculator.getClockSetting(),
                        calculator.getGroupId(), calculator.getGroupVersion(), feature.isWifiAddress(),
                        calculator.isPhotoSignEnabled(), false);
            }
        }
    }

    /**
     * Success dialog "cancel" opens the record page. It ignores contexts that are not activities,
     * and activities that are already finishing, since a page cannot start from those.
     */
    @Override
    public void onDialogCancel(Context activity) {
        if (!(activity instanceof Activity)) return;
        if (DialogUtils.isFinished((Activity) activity)) return;
        AttendConfigHelper.openRecordPage(activity);
    }

    /**
     * Success dialog "confirm" goes to the offline upload screen, with the same guards as
     * onDialogCancel.
     */
    @Override
    public void onDialogConfirm(Context activity) {
        if (!(activity instanceof Activity)) return;
        if (DialogUtils.isFinished((Activity) activity)) return;
        openOfflineUpload((Activity) activity);
    }

    /**
     * Handles a result that comes back from the clock screens. An offline photo clock shows the
     * offline success dialog at the time saved in the extras, or at server time when the extra is
     * missing.
     */
    public void handleClockResult(FragmentActivity activity, Intent data, int result,
                                   SAttendHomeViewModel viewModel, SAttendStateBtn stateBtn) {
        if (data != null && TextUtils.equals("offline_photo",
                data.getStringExtra("extra_save_clock_type"))) {
            long clockTime = data.getLongExtra("extra_save_clock_time",
                    ServerTimeManager.getInstance().getServerTime());
            showOfflineSuccess(activity, clockTime);
            return;
        }
        // The button state is recomputed after the clock, with the cached location, so the next
        // state chooses the feedback.
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        List<SAttendSlotData> slots = calculator.getTimeSlots();
        DAttendBtnState afterBtnState = calculator.getButtonState(
                viewModel.getLocationProvider().getLastLocation(), slots
        );
        boolean isNeedOutside = afterBtnState == DAttendBtnState.TYPE_INVALID_INNER
                || afterBtnState == DAttendBtnState.TYPE_INVALID_OUTSIDE;
        long serverTime = ServerTimeManager.getInstance().getServerTime();
        // An outside-approval state with result 0 offers the approval upload dialog (type 0). An
        // invalid in-range or out-of-range state shows the result dialog: 0 for inner, 1 for
        // outside. Any other state shows a success toast.
        if (SAttendStateBtn.isOutsideApprovalState(afterBtnState) && result == 0) {
            viewModel.getMessageProvider().showUploadDialog(activity, 0, serverTime);
        } else if (isNeedOutside) {
            int type = afterBtnState == DAttendBtnState.TYPE_INVALID_INNER ? 0 : 1;
            viewModel.getMessageProvider().showClockResultDialog(activity, type, serverTime);
        } else {
            viewModel.getMessageProvider().showToastWithIcon(
                    ResourceUtils.getString(AttendStrings.sa_attend_success), stateBtn, false, true);
        }
        // Whichever feedback was shown, the new state is broadcast, the server time is saved as
        // the last clock time, and temporary attendance files are removed.
        AttendAnimUtils.postStateEvent(afterBtnState);
        AttendConfigStore.saveLastClockTime(serverTime);
        final boolean notPreset = isNeedOutside;
        viewModel.getMessageProvider().cleanUpAttendFiles(activity);
        // The 250 ms delay lets the feedback appear first. The shift-list refetch then receives 0
        // when the post-clock state was invalid, and 1 otherwise.
        HandlerUtils.getMainHandler().postDelayed(() -> refreshScheduleDelayed(viewModel, calculator, notPreset), 250L);
    }

    /**
     * Handles a clock that succeeded in this screen. Unlike handleClockResult, it offers the
     * upload dialog whenever result is 3 (approval type 1), whatever the button state is.
     */
    public void handleClockSuccess(FragmentActivity activity, int result,
                                    SAttendHomeViewModel viewModel, SAttendStateBtn stateBtn) {
        long serverTime = ServerTimeManager.getInstance().getServerTime();
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        DAttendBtnState afterBtnState = calculator.getButtonState(
                viewModel.getLocationProvider().getLastLocation(), calculator.getTimeSlots());
        boolean isNeedOutside = afterBtnState == DAttendBtnState.TYPE_INVALID_INNER
                || afterBtnState == DAttendBtnState.TYPE_INVALID_OUTSIDE;
        if (result == 3) {
            viewModel.getMessageProvider().showUploadDialog(activity, 1, serverTime);
        } else if (isNeedOutside) {
            int type = afterBtnState == DAttendBtnState.TYPE_INVALID_INNER ? 0 : 1;
            viewModel.getMessageProvider().showClockResultDialog(activity, type, serverTime);
        } else {
            viewModel.getMessageProvider().showToastWithIcon(
                    ResourceUtils.getString(AttendStrings.sa_attend_success), stateBtn, false, true);
        }
        AttendAnimUtils.postStateEvent(afterBtnState);
        AttendConfigStore.saveLastClockTime(serverTime);
        final boolean notPreset = isNeedOutside;
        viewModel.getMessageProvider().cleanUpAttendFiles(activity);
        HandlerUtils.getMainHandler().postDelayed(() -> refreshClassInfoDelayed(viewModel, calculator, notPreset), 250L);
    }

    /**
     * Refreshes the empty-list controller's rescue view and list padding; a null controller is
     * ignored.
     */
    public void releaseEmptyCtrl(SAttendListEmptyCtrl emptyCtrl) {
        if (emptyCtrl != null) {
            emptyCtrl.refreshRescueView();
            emptyCtrl.updateListPadding();
        }
    }

    /**
     * Binds the fetched shift list first, so that onLocationUpdate computes the button from the
     * freshly reset start and end times.
     */
    public void onShiftListUpdated(boolean isFocus, boolean isForce,
                                    AttendMapController mapCtrl, SAttendHomeViewModel viewModel,
                                    SAttendStateBtn stateBtn, SAttendUserStatusView statusView,
                                    RoundTextView classInfoTxt, TextView descTxt,
                                    SAttendListEmptyCtrl emptyCtrl,
                                    SAttendShiftListResult shiftListResult) {
        bindShiftResult(classInfoTxt, descTxt, emptyCtrl, viewModel, shiftListResult);
        onLocationUpdate(isFocus, isForce, mapCtrl, viewModel, stateBtn, statusView);
    }

    /**
     * Clears the timing window and pushes the GPS ranges to the map before binding the class info
     * and redrawing for the location.
     */
    public void onClassInfoUpdated(boolean isFocus, boolean isForce,
                                    AttendMapController mapCtrl, SAttendHomeViewModel viewModel,
                                    SAttendStateBtn stateBtn, SAttendUserStatusView statusView,
                                    RoundTextView classInfoTxt, TextView descTxt,
                                    SAttendListEmptyCtrl emptyCtrl) {
        resetRefreshState(viewModel, mapCtrl);
        bindClassInfo(classInfoTxt, descTxt, emptyCtrl, viewModel);
        onLocationUpdate(isFocus, isForce, mapCtrl, viewModel, stateBtn, statusView);
    }

    /**
     * Synchronized, so overlapping callers redraw one at a time. For example, with a last forced
     * refresh at 10,000 ms and now at 11,000 ms, the 1000 ms gap is below 1500. A call without
     * focus is then dropped, while a focused call goes through.
     */
    public synchronized void onLocationUpdate(boolean isFocus, boolean isForce,
                                               AttendMapController mapCtrl,
                                               SAttendHomeViewModel viewModel,
                                               SAttendStateBtn stateBtn,
                                               SAttendUserStatusView statusView) {
        long nowTime = System.currentTimeMillis();
        long lastTime = getLastLocateTime();
        if (lastTime > 0 && nowTime - lastTime < 1500) {
            if (!isFocus) {
                Logger.e(getProviderName(), "防止定位刷新过快，拦截时间为"
                        + TimeUtils.formatDateTime(new Date(nowTime)));
                return;
            }
        }
        // Only forced calls move the throttle timestamp, so unforced refreshes never extend the
        // quiet window.
        if (isForce) setLastLocateTime(nowTime);
        Logger.e(getProviderName(), "位置更新->" + TimeUtils.formatDateTime(new Date(nowTime)));
        YZJLocation location = viewModel.getLocationProvider().getLastLocation();
        // There are three outcomes. A valid fix drives a full map and status update. A finished
        // lookup with no fix computes the status without a location. A lookup still pending
        // disables the button and clears the status.
        if (LocationUtils.isValidLocation(location)) {
            Logger.e(getProviderName(), "位置更新成功->" + location.toString());
            viewModel.getMessageProvider().updateLocationStatus(mapCtrl, viewModel, location, stateBtn, statusView);
        } else if (viewModel.getLocationProvider().isReceived()) {
            viewModel.getMessageProvider().refreshAttendStatus(viewModel, stateBtn, statusView);
            Logger.e(getProviderName(), "位置更新失败.");
        } else {
            statusView.updateStatus(GPSWifiState.NONE, null, location);
            stateBtn.updateBtnState(DAttendBtnState.TYPE_DISABLE, false, false);
            Logger.e(getProviderName(), "定位中，无结果返回.");
        }
    }

    /**
     * Setting start and end to -1 turns off refreshTimingSchedule until they are set again.
     */
    public void resetRefreshState(SAttendHomeViewModel viewModel, AttendMapController mapCtrl) {
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        calculator.setStartTime(-1L);
        calculator.setEndTime(-1L);
        mapCtrl.setGpsRanges(viewModel.getConfigHelper().getGpsRanges());
    }

    /**
     * Computes the button and status with a null location, so only time slots and Wi-Fi decide the
     * result. The map is left untouched.
     */
    public void refreshAttendStatus(SAttendHomeViewModel viewModel,
                                     SAttendStateBtn stateBtn,
                                     SAttendUserStatusView statusView) {
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        List<SAttendSlotData> slots = calculator.getTimeSlots();
        DAttendBtnState btnState = calculator.getButtonState(null, slots);
        boolean photoNeed = calculator.isPhotoRequired(btnState);
        boolean facefNeed = calculator.isFaceRequired(btnState);
        List<SAGpsRange> gpsList = calculator.getGpsRanges();
        List<SAWifiHint> wifiList = calculator.getWifiRanges();
        GPSWifiState gpsWifiState = calculator.getGpsWifiState(null);
        String gpsOrWifiDesc = getGpsOrWifiText(gpsList, wifiList, gpsWifiState, null);
        statusView.updateStatus(gpsWifiState, gpsOrWifiDesc, null);
        stateBtn.updateBtnState(btnState, photoNeed, facefNeed);
    }

    /**
     * The map receives the location first. The button state, the Wi-Fi/GPS state and both
     * descriptions then all come from the same location and slot list, so the status view, the map
     * and the button agree.
     */
    public void updateLocationStatus(AttendMapController mapCtrl,
                                      SAttendHomeViewModel viewModel,
                                      YZJLocation location,
                                      SAttendStateBtn stateBtn,
                                      SAttendUserStatusView statusView) {
        mapCtrl.setLocation(location);
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        List<SAttendSlotData> slots = calculator.getTimeSlots();
        DAttendBtnState btnState = calculator.getButtonState(location, slots);
        GPSWifiState gpsWifiState = calculator.getGpsWifiState(location);
        List<SAGpsRange> gpsList = calculator.getGpsRanges();
        List<SAWifiHint> wifiList = calculator.getWifiRanges();
        String gpsOrWifiDesc = getGpsOrWifiText(gpsList, wifiList, gpsWifiState, location);
        String gpsWifiDesc = getWifiHintText(wifiList, gpsWifiState);
        statusView.updateStatus(gpsWifiState, gpsOrWifiDesc, location);
        mapCtrl.updateGpsWifiState(gpsWifiState, gpsWifiDesc);
        stateBtn.updateBtnState(btnState, calculator.isPhotoRequired(btnState), calculator.isFaceRequired(btnState));
    }

    public void setLastLocateTime(long time) {
        lastLocateTime.set(time);
    }

    /**
     * The offline clock time is saved as the last clock time before the type-2 dialog, which uses
     * the offline success text, shows it.
     */
    public void showOfflineSuccess(FragmentActivity activity, long clockTime) {
        AttendConfigStore.saveLastClockTime(clockTime);
        showClockResultDialog(activity, 2, clockTime);
    }

    /**
     * The list is seeded with a "no shift" entry, so the dialog still opens with that one choice
     * when the class-list request fails or returns nothing.
     */
    public void showShiftSelect(FragmentActivity activity,
                                String configName, int configId,
                                SAttendHomeViewModel viewModel) {
        if (activity == null || activity.isFinishing()) return;
        List shiftItems = new ArrayList<>();
        shiftItems.add(SAClassInfo.makeAllowSelectShiftNone());
        viewModel.getAttendPresenter().getClassList(configName, configId,
                (success, data, error) -> {
                    if (success && data instanceof List) {
                        List result = (List) ResourceUtils.cast(data);
                        if (!ResourceUtils.isEmpty(result)) shiftItems.addAll(result);
                    }
                    // The callback may arrive after the activity has finished or saved its state.
                    // A fragment transaction after state save throws, so the dialog is skipped in
                    // those cases.
                    if (activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) return;
                    SASelectShiftDialog.newInstance()
                            .setData(configName, configId, shiftItems)
                            .setViewModel(viewModel)
                            .show(activity.getSupportFragmentManager(), SASelectShiftDialog.TAG);
                });
    }

    /**
     * Refetches the shift list once the given time passes the end, or else the start, of the
     * calculator's window. Each bound is reset to -1 when it fires, so each one triggers once. For
     * example, with start 1000, end 5000 and timeStamp 3000, only the start branch fires. At 6000
     * the end branch fires first, and a later tick then fires the start branch.
     */
    public void refreshTimingSchedule(long timeStamp, SAttendHomeViewModel viewModel) {
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        long minEnd = calculator.getStartTime();
        long maxEnd = calculator.getEndTime();
        if (timeStamp >= maxEnd && maxEnd > 0) {
            SAttendConfig config = calculator.getConfig();
            calculator.setEndTime(-1L);
            // The end-time fetch needs a valid config. The end time is cleared even when the
            // config is missing, so it does not fire again.
            if (config != null && config.isValid()) {
                Logger.e("SmartAttend", "timing schedule refresh list:" +
                        (TimeUtils.formatDateTime(new Date(timeStamp))));
                viewModel.getAttendPresenter().getShiftSignList(config, 0);
            }
        } else if (minEnd > 0 && timeStamp >= minEnd) {
            calculator.setStartTime(-1L);
            Logger.e("SmartAttend", "timing schedule refresh class info:" +
                    (TimeUtils.formatDateTime(new Date(timeStamp))));
            viewModel.getAttendPresenter().getShiftSignList(calculator.getConfig(), 0);
        }
    }

    // ---- 私有工具方法 ----

    private void submitWithFace(Activity activity, SAttendHomeViewModel viewModel,
                                 YZJLocation location, String faceToken) {
        // The loading dialog stays up until the sign-in callback dismisses it, whether the request
        // succeeds or fails.
        LoadingDialogManager.getInstance().show(activity,
                ResourceUtils.getString(AttendStrings.sa_attend_submitting), true, false, 800L);
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        String groupId = calculator.getGroupId();
        int groupVersion = calculator.getGroupVersion();
        // The configured Wi-Fi hint names are sent as the SSID, and the device's current SSID is
        // used only when those are empty. The BSSID always comes from the device.
        String ssid = AttendUtils.getWifiHintNames(calculator.getWifiRanges());
        if (TextUtils.isEmpty(ssid)) ssid = WifiSignUtils.getCurrentSsid();
        String bssid = WifiSignUtils.getCurrentBssid();
        // An invalid location is sent as latitude and longitude 0, so Wi-Fi-only clocks still
        // produce a request.
        double lat = LocationUtils.isValidLocation(location) ? location.getLatitude() : 0;
        double lon = LocationUtils.isValidLocation(location) ? location.getLongitude() : 0;
        viewModel.getAttendPresenter().signIn(groupId, groupVersion,
                lat, lon, ssid, bssid,
                null, null, faceToken,
                ClockActionProvider::dismissLoadingOnFace);
    }

    /**
     * Sends an untyped clock with the device's current Wi-Fi and, when the location is valid, its
     * coordinates, feature name and address. Otherwise zeros and nulls are sent.
     */
    private void submitOutsideClock(Activity activity, SAttendHomeViewModel viewModel,
                                      YZJLocation location) {
        LoadingDialogManager.getInstance().show(activity,
                ResourceUtils.getString(AttendStrings.sa_attend_submitting), true, false, 800L);
        String ssid = WifiSignUtils.getCurrentSsid();
        String bssid = WifiSignUtils.getCurrentBssid();
        double lat = 0, lon = 0;
        String featureName = null, address = null;
        if (LocationUtils.isValidLocation(location)) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            featureName = location.getFeatureName();
            address = location.getAddress();
        }
        viewModel.getAttendPresenter().signNoType(lat, lon, ssid, bssid, featureName, address,
                ClockActionProvider::dismissLoadingOnOutside);
    }

    /**
     * Returns Wi-Fi hint names for the map only when both GPS and Wi-Fi were checked and Wi-Fi
     * matched. It returns null for Wi-Fi-only and every other state.
     */
    private String getWifiHintText(List<SAWifiHint> hintList, GPSWifiState wifiState) {
        if (wifiState == GPSWifiState.BOTH_GPS_FAIL_WIFI_OK
                || wifiState == GPSWifiState.BOTH_GPS_OK_WIFI_OK) {
            return AttendUtils.getWifiHintNames(hintList);
        }
        return null;
    }

    /**
     * GPS states use the name of the range that contains the location's coordinates; Wi-Fi-ok
     * states use the Wi-Fi hint names. Any other state returns null.
     */
    private String getGpsOrWifiText(List<SAGpsRange> gpsList, List<SAWifiHint> wifiList,
                                     GPSWifiState wifiState, YZJLocation location) {
        String description = null;
        if (wifiState == GPSWifiState.GPS_ONLY_OK
                || wifiState == GPSWifiState.BOTH_GPS_OK_WIFI_FAIL) {
            description = AttendUtils.getGpsRangeName(
                    location.getLatitude(), location.getLongitude(), gpsList);
        } else if (wifiState == GPSWifiState.WIFI_ONLY_OK
                || wifiState == GPSWifiState.BOTH_GPS_FAIL_WIFI_OK
                || wifiState == GPSWifiState.BOTH_GPS_OK_WIFI_OK) {
            description = AttendUtils.getWifiHintNames(wifiList);
        }
        return description;
    }

    /**
     * Wi-Fi is usable in exactly the three states where it matched, whatever GPS reports.
     */
    private boolean isWifiOk(GPSWifiState wifiState) {
        return wifiState == GPSWifiState.BOTH_GPS_FAIL_WIFI_OK
                || wifiState == GPSWifiState.WIFI_ONLY_OK
                || wifiState == GPSWifiState.BOTH_GPS_OK_WIFI_OK;
    }

    /**
     * Shows the current shift's short name, color and day, then the clock-in records. When there
     * are no records, a loading suggestion replaces the list.
     */
    private void bindClassInfo(RoundTextView classInfoTxt, TextView descTxt,
                                SAttendListEmptyCtrl emptyCtrl, SAttendHomeViewModel viewModel) {
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        SAClassInfo classInfo = calculator.getClassInfo();
        if (classInfo != null) {
            classInfoTxt.setText(classInfo.getShortName());
            // A parsed color of -1 means no usable color, so the label keeps its current
            // background.
            int colorValue = AttendUtils.parseColor(classInfo.getColor());
            if (colorValue != -1 && classInfoTxt.getDelegate() != null) {
                classInfoTxt.getDelegate().f(colorValue);
            }
            long shiftDay = classInfo.getShiftDay();
            // A shift day of zero or less falls back to the device's current time.
            if (shiftDay <= 0) shiftDay = System.currentTimeMillis();
            descTxt.setText(AttendUtils.formatShiftDay(shiftDay));
        }
        List<ClockInData> recordItems = AttendUtils.buildClockInList(calculator);
        if (!ResourceUtils.isEmpty(recordItems)) {
            emptyCtrl.updateRecordList(recordItems, false, 0, calculator);
        } else {
            emptyCtrl.showSuggestLoading();
        }
    }

    /**
     * Binds the label from the fetched result instead of the calculator. It then clears the timing
     * window and feeds the records to the list, with the result's success flag and op type. The op
     * type is 0 when the result or its data is null.
     */
    private void bindShiftResult(RoundTextView classInfoTxt, TextView descTxt,
                                  SAttendListEmptyCtrl emptyCtrl, SAttendHomeViewModel viewModel,
                                  SAttendShiftListResult shiftListResult) {
        if (shiftListResult != null && shiftListResult.getData() != null
                && shiftListResult.getData().getClassInfo() != null) {
            classInfoTxt.setText(shiftListResult.getData().getClassInfo().getShortName());
            int colorValue = AttendUtils.parseColor(shiftListResult.getData().getClassInfo().getColor());
            if (colorValue != -1 && classInfoTxt.getDelegate() != null) {
                classInfoTxt.getDelegate().f(colorValue);
            }
            long shiftDay = shiftListResult.getData().getClassInfo().getShiftDay();
            if (shiftDay <= 0) shiftDay = System.currentTimeMillis();
            descTxt.setText(AttendUtils.formatShiftDay(shiftDay));
        }
        AttendStateCalculator calculator = viewModel.getConfigHelper();
        calculator.setEndTime(-1L);
        calculator.setStartTime(-1L);
        AttendStateCalculator calc2 = viewModel.getConfigHelper();
        List<ClockInData> recordItems = AttendUtils.buildClockInListFromResult(calc2, shiftListResult);
        int opType = shiftListResult != null
                && shiftListResult.getData() != null
                ? shiftListResult.getData().getOpType() : 0;
        emptyCtrl.updateRecordList(recordItems,
                shiftListResult != null && shiftListResult.isSuccess(), opType, calc2);
    }

    /**
     * The direct path applies only when exactly one template exists and it has both an app id and
     * a code id. For code id "A1", the page path is
     * "/cloudflow-mobile/apply/create/A1?&fromApp=smartatt". Any other successful response falls
     * back to the client's template picker.
     */
    private void handleApprovalTemplate(FragmentActivity activity, boolean isSuccess,
                                         Object data, String msg) {
        if (isSuccess) {
            List<SABizTemplate> bizList = (List<SABizTemplate>) ResourceUtils.cast(data);
            if (bizList != null && bizList.size() == 1) {
                SABizTemplate biz = bizList.get(0);
                if (!TextUtils.isEmpty(biz.appId) && !TextUtils.isEmpty(biz.codeId)) {
                    String path = "/cloudflow-mobile/apply/create/" + biz.codeId + "?&fromApp=smartatt";
                    AttendConfigHelper.openPage(activity, biz.appId, biz.title, path);
                    return;
                }
            }
            AttendConfigHelper.openReplaceTemplateFromClient(activity);
        } else {
            SACommTipDialog.newInstance(ResourceUtils.getString(AttendStrings.sa_no_available_outside_approval_template),
                    ResourceUtils.getString(AttendStrings.sa_tip_no_available_approval_template),
                    null, ResourceUtils.getString(AttendStrings.comm_str_know_it))
                    .show(activity.getSupportFragmentManager(), SACommTipDialog.TAG);
        }
    }

    /**
     * Approval type 1 opens the backlog list. Every other type fetches approval templates and lets
     * handleApprovalTemplate choose the page.
     */
    private void handleOutsideApproval(int type, FragmentActivity activity, Context context) {
        if (type == 1) {
            AttendConfigHelper.openBacklogList(activity);
        } else {
            AttendConfigHelper.requestBizTemplates(
                    (success, data, msg) -> handleApprovalTemplate(activity, success, data, msg));
        }
    }

    /**
     * Approval type 0 uses the outside-approval text and any other value uses the direct photo
     * approval text. The title carries the clock time as hour and minute.
     */
    private void showUploadDialog(FragmentActivity activity, int approvalType, long clockTime) {
        String title = String.format(ResourceUtils.getString(
                        AttendStrings.sa_dialog_clock_has_uploaded_tip),
                AttendDateUtils.formatHourMinute(clockTime));
        String message = ResourceUtils.getString(approvalType == 0
                ? AttendStrings.sa_send_clock_outside_approval_tip
                : AttendStrings.sa_send_clock_photo_direct_approval_tip);
        ClockUploadDialog dialog;
        // A matching dialog that is already showing is reused, so repeated results update one
        // dialog instead of stacking new ones.
        if (isDialogShowing() && getDialog() instanceof ClockUploadDialog) {
            dialog = (ClockUploadDialog) getDialog();
        } else {
            dialog = (ClockUploadDialog) setDialog(new ClockUploadDialog(activity));
        }
        dialog.setTitle(title);
        dialog.setContent(message);
        dialog.setOnConfirmListener(context -> handleOutsideApproval(approvalType, activity, context));
        dialog.show();
    }

    /**
     * Type 2 uses the offline success text and any other type uses the normal success text. The
     * type is also handed to the dialog, and this provider is registered as its button listener.
     */
    private void showClockResultDialog(Activity activity, int type, long clockTime) {
        int resId;
        if (type == 2) {
            resId = AttendStrings.sa_dialog_clock_offline_success_tip;
        } else {
            resId = AttendStrings.sa_dialog_clock_success_tip;
        }
        String field = String.format(ResourceUtils.getString(resId),
                AttendDateUtils.formatHourMinute(clockTime));
        ClockSuccessDialog dialog;
        if (isDialogShowing() && (getDialog() instanceof ClockSuccessDialog)) {
            dialog = (ClockSuccessDialog) getDialog();
        } else {
            dialog = (ClockSuccessDialog) setDialog(new ClockSuccessDialog(activity));
        }
        dialog.setMessage(field);
        dialog.setType(type);
        dialog.setListener(this);
        dialog.show();
    }

    // ---- 静态回调工具 ----
    private static void dismissLoadingOnFace(boolean success, Object data, String msg) {
        LoadingDialogManager.getInstance().dismiss();
    }

    private static void dismissLoadingOnOutside(boolean success, Object data, String msg) {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * The second argument is 0 when the post-clock state was invalid and 1 otherwise. The config
     * is read when the delayed task runs, not when it was scheduled.
     */
    private static void refreshScheduleDelayed(SAttendHomeViewModel vm, AttendStateCalculator calc,
                                                boolean notPreset) {
        vm.getAttendPresenter().getShiftSignList(calc.getConfig(), notPreset ? 0 : 1);
    }

    private static void refreshClassInfoDelayed(SAttendHomeViewModel vm, AttendStateCalculator calc,
                                                  boolean notPreset) {
        vm.getAttendPresenter().getShiftSignList(calc.getConfig(), notPreset ? 0 : 1);
    }
}
