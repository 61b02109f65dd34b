/*
 * Gathers the steps shared by attendance clock-in scenes: a one-shot location fix, face enrollment
 * or recognition, photo capture with a watermark, file upload, positioned toasts, and launching
 * the location, form, photo filter and offline upload screens. Screens are started for a result
 * under fixed request codes, and face results are read back through onFaceEnrollResult and
 * onFaceRecognizeResult. The provider holds the current toast, dialog and temporary photo file.
 * takePhoto creates the temp file that processPhotoWithWatermark later consumes, and release
 * cancels or deletes whatever of this state is still held, so it belongs at the end of the owning
 * screen's life.
 */
package com.galvonex.attendance.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import common.DensityUtils;
import common.ResourceUtils;
import common.ToastUtils;
import cb.WatermarkInfo;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.provider.AttendStateCalculator;
import com.galvonex.attendance.request.file.AttendLocalFileRequest;
import com.galvonex.attendance.ui.activity.AttendSelectLocationActivity;
import com.galvonex.attendance.ui.activity.SAPhotoFilterActivity;
import com.galvonex.attendance.ui.activity.SAUploadOfflineActivity;
import com.galvonex.attendance.ui.activity.SubmitAttendFormActivity;
import com.galvonex.attendance.ui.dialog.SADialogBase;
import com.galvonex.attendance.util.AttendDateUtils;
import com.galvonex.attendance.util.AttendImageUtils;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.WifiSignUtils;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.camera.CameraPicker;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.StoragePaths;

import hj.AppContext;
import files.FilePathUtils;
import screen.ScreenUtils;
import hj.TimeUtils;

import hr.ServerTimeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import res.AttendStrings;
import res.ResDrawable;
import res.ResId;
import res.ResLayout;

import permission.PermissionCallback;
import permission.PermissionUtils;

import callback.ClockResultCallback;
import tg.FaceRecognizeCallback;
import tg.UploadCallback;

import vg.FaceManager;

import ol.FaceRouter;

import xg.AttendConfigStore;

import xq.AppInfoHelper;

import app.location.LocationHelper;

import location.convert.LocationUtils;

import locator.ServiceLocator;

public class BaseSceneProvider {
    private Toast toast;
    private Handler handler;
    private SADialogBase dialog;
    private File tempFile;

    /**
     * An enrolled face leads to recognition under request code 102, carrying the leader-visited
     * flag. Otherwise enrollment starts under code 101. onFaceRecognizeResult and
     * onFaceEnrollResult read these two results.
     */
    private void openCamera(FragmentActivity activity, boolean leaderVisited) {
        if (FaceManager.getInstance().isEnrolled()) {
            FaceRouter.launchRecognize(activity, leaderVisited, 300000L, null, 102);
        } else {
            FaceRouter.launchEnroll(activity, 101);
        }
    }

    /**
     * Uses server time rather than the device clock. The subtitle is the formatted month and day
     * followed by the weekday text in full-width parentheses.
     */
    private String getWatermarkName() {
        long dataSign = ServerTimeManager.getInstance().getServerTime();
        String mouthDay = AttendDateUtils.formatMonthDay(dataSign);
        String week = "（" + TimeUtils.getWeekdayText() + "）";
        return mouthDay + week;
    }

    /**
     * Without an anchor, the toast sits 236dp above the bottom edge. With one, the offset is the
     * distance from the anchor's top to the screen bottom plus 72dp. For example, a 2000px screen,
     * an anchor top at 1700px and 72dp = 216px give 516px, which puts the toast just above the
     * anchor.
     */
    private int getToastYOffset(Context context, View anchor) {
        int yOffset = DensityUtils.dip2px(context, 236);
        if (anchor != null) {
            int[] references = new int[2];
            anchor.getLocationInWindow(references);
            yOffset = ScreenUtils.getScreenHeight() - references[1] + DensityUtils.dip2px(context, 72);
        }
        return yOffset;
    }

    private String buildWatermarkText(String watermarkText, int photoType) {
        IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        if (runtimeService != null) {
            runtimeService.isMixedCloud();
        }
        // Types 402 and 400 prefix the position with the inner or outside watermark label. Type
        // 401 replaces the text entirely with the clock photo title. Any other type returns the
        // position unchanged.
        if (402 == photoType) {
            watermarkText = ResourceUtils.getString(AttendStrings.sa_water_mark_inner_text) + watermarkText;
        } else if (400 == photoType) {
            watermarkText = ResourceUtils.getString(AttendStrings.sa_water_mark_outside_text) + watermarkText;
        } else if (401 == photoType) {
            watermarkText = ResourceUtils.getString(AttendStrings.sa_title_clock_photo);
        }
        return watermarkText;
    }

    public BaseSceneProvider() {
    }

    /**
     * Continuation that FaceManager runs once the attendance config has been applied.
     */
    private void captureAfterConfigCheck(FragmentActivity activity, boolean leaderVisited) {
        openCamera(activity, leaderVisited);
    }

    /**
     * Continuation that FaceManager runs once the clock setting has been applied.
     */
    private void captureAfterSettingCheck(FragmentActivity activity, boolean leaderVisited) {
        openCamera(activity, leaderVisited);
    }

    /**
     * Asks for one fix with the default once-only config. A location error and a fix rejected by
     * LocationUtils.isValidLocation both report false with a null location and a short message. A
     * null callback simply drops the result.
     */
    public void requestOnceLocation(final ClockResultCallback callback) {

        LocationConfig config = LocationConfig.getDefaultOnce();
        LocationHelper.getInstance().startOnce(config, new OnceLocationListener() {
            @Override
            public void onError(int i, LocationConfig locationConfig, int i1, String s) {
                if (callback != null) callback.onRelocationResult(false, null, "location failed");
            }

            @Override
            public void onReceivedOnceLocation(int code, LocationConfig config,
                                               YZJLocation location) {
                if (callback != null) {
                    if (LocationUtils.isValidLocation(location)) {
                        callback.onRelocationResult(true, location, null);
                    } else {
                        callback.onRelocationResult(false, null, "location invalid");
                    }
                }
            }
        });
    }

    public void startSelectLocation(Activity activity, YZJLocation location,
                                    boolean canModifyLoc, SAClockSetting clockSetting,
                                    String sceneClockTips, int sceneType) {

        Intent intent = AttendSelectLocationActivity.createIntent(activity, location, false,
                canModifyLoc, clockSetting, sceneClockTips, sceneType);
        // The picked location comes back through the activity's onActivityResult under request
        // code 2001.
        activity.startActivityForResult(intent, 2001);
    }

    public void showToast(String toastTxt, View anchor) {
        showToastWithIcon(toastTxt, anchor, true, true);
    }

    public void showToastWithIcon(String toastTxt, View anchor, boolean isErrorIcon, boolean showIcon) {
        // Cancelling the previous toast makes rapid calls replace each other instead of queueing.
        if (toast != null) toast.cancel();

        // The application context keeps the toast from holding a reference to any activity.
        Context app = AppContext.get().getApplicationContext();

        toast = Toast.makeText(app, toastTxt, Toast.LENGTH_SHORT);
        View toastView = LayoutInflater.from(app)
                .inflate(ResLayout.layout_comm_toast, null);
        ((TextView) toastView.findViewById(ResId.tvToast)).setText(toastTxt);
        ImageView iconImage = toastView.findViewById(ResId.ivToast);
        iconImage.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        iconImage.setImageResource(isErrorIcon ? ResDrawable.ic_tip_error :
                ResDrawable.ic_attend_suc_small);
        toast.setView(toastView);
        int yOffset = getToastYOffset(app, anchor);
        toast.setGravity(Gravity.BOTTOM, 0, yOffset);
        toast.show();
    }

    /**
     * Only vibrates the device and plays the tip sound; no files are touched.
     */
    public void cleanUpAttendFiles(Activity activity) {
        WifiSignUtils.vibrateDevice(activity);
        WifiSignUtils.playTipSound();
    }

    public void openOfflineUpload(Activity activity) {
        Intent intent = new Intent(activity, SAUploadOfflineActivity.class);
        activity.startActivityForResult(intent, 2007);
    }

    /**
     * Uploads the paths with business key "attendance" and returns whatever NetManager.sendRequest
     * returns. On failure without an exception, a fallback string replaces the server's error
     * message.
     */
    public String uploadFiles(final List<String> files, final UploadCallback callback) {
        String networkId = AppInfoHelper.getNetworkId("attendance");
        AttendLocalFileRequest request = new AttendLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onUploadResult(false, null, e == null ? ResourceUtils.getString
                            (AttendStrings.ext_271) : e.getErrorMessage());
                }
            }

            @Override
            protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                // A null or empty file list counts as a failed upload even though the request
                // itself succeeded.
                if (callback != null)
                    callback.onUploadResult(!ResourceUtils.isEmpty(kdFileInfos),
                            kdFileInfos, null);
            }
        }, networkId);
        request.setFilePaths(files);
        request.setBizType("attendance");
        return NetManager.getInstance().sendRequest(request);
    }

    /**
     * @return false if the last clock-in is still within the limit interval
     */
    protected boolean checkClockCooldown(AttendStateCalculator provider, SAttendStateBtn
            clockInBtn) {
        // The remaining wait is the limit minus the time since the last clock-in. For example, a
        // 60000 ms limit with the last clock-in 10000 ms ago shows a 50000 ms countdown and
        // returns false. The diff > 0 test lets a stored time equal to or later than server time
        // pass.
        long interval = provider.getClockInLimit();
        long lastClockInTime = AttendConfigStore.getLastClockTime();
        long diff = ServerTimeManager.getInstance().getServerTime() - lastClockInTime;
        if (diff < interval && diff > 0) {
            String warning = AttendUtils.formatCountdown(interval - diff);
            showToastWithIcon(warning, clockInBtn, false, false);
            return false;
        }
        return true;
    }

    public void checkSettingAndCapture(SAClockSetting setting, boolean leaderVisited, final
    FragmentActivity activity) {
        // When FaceManager is not ready, capture waits until the clock setting is applied and then
        // resumes through captureAfterSettingCheck. Otherwise the camera opens immediately.
        FaceManager faceManager = FaceManager.getInstance();
        if (!faceManager.isReady()) {
            faceManager.ensureSettingSet(setting, () -> captureAfterSettingCheck(activity, leaderVisited));
        } else {
            openCamera(activity, leaderVisited);
        }
    }

    public void checkConfigAndCapture(SAttendConfig config, boolean leaderVisited,
                                      final FragmentActivity activity) {
        // Same flow as checkSettingAndCapture, but it prepares FaceManager from the attendance
        // config instead.
        FaceManager faceManager = FaceManager.getInstance();
        if (!faceManager.isReady()) {
            faceManager.ensureConfigSet(config, () -> captureAfterConfigCheck(activity, leaderVisited));
        } else {
            openCamera(activity, leaderVisited);
        }
    }

    public SADialogBase getDialog() {
        return dialog;
    }

    public String getProviderName() {
        // Uses the runtime class, so each subclass reports its own simple name.
        return this.getClass().getSimpleName();
    }

    public File getTempFile() {
        return tempFile;
    }

    public void showPhotoFilter(Activity activity, PhotoUrl firstPhotoUrl, List<PhotoUrl> photoUrls, int photoSource) {
        // Does nothing unless the first photo has a local path and the list is not empty. A first
        // photo missing from the list is clamped to position 0 by Math.max, so index -1 becomes 0.
        // The list is copied before it goes to the filter screen.
        if (firstPhotoUrl != null && !TextUtils.isEmpty(firstPhotoUrl.getLocalPath()) && !ResourceUtils.isEmpty(photoUrls)) {
            int firstSourcePos = AttendImageUtils.indexOfPhotoUrl(photoUrls, firstPhotoUrl);
            List<PhotoUrl> list = new ArrayList<>(photoUrls);
            SAPhotoFilterActivity.start(activity, 0, list, Math.max(firstSourcePos, 0), photoSource);
        }
    }

    public void openSubmitForm(Activity activity, int clockProvider, int clockInSource,
                               YZJLocation location, String desc, String address,
                               String customizedName, String featureId, SAClockSetting setting,
                               String dateTime, int photoSource, boolean canSelectAddress,
                               boolean canEditDrkInfo, boolean isLocked) {
        // The form receives the device clock, not server time, and returns under request code
        // 2005.
        SubmitAttendFormActivity.start(activity, clockProvider, clockInSource, desc, address,
                customizedName, location, System.currentTimeMillis(), featureId, setting,
                dateTime, photoSource, canSelectAddress, canEditDrkInfo, isLocked,
                2005);
    }

    public void openSubmitFormWithPhoto(Activity activity, String featureId,
                                        SAClockSetting setting, String clockDate,
                                        int photoSource, boolean canEditDrkInfo) {
        // Photo-only form: provider 401, source -2, with no description, address, name or
        // location. Address selection is off and the locked flag is on.
        SubmitAttendFormActivity.start(activity, 401,
                -2,
                null, null, null, null,
                System.currentTimeMillis(), featureId, setting, clockDate, photoSource, false,
                canEditDrkInfo, true,
                2005);
    }


    public void onFaceEnrollResult(int resultCode, Intent data) {
        FaceManager presence = FaceManager.getInstance();
        // Only an OK result whose enroll extra unwraps to a wrapper with non-null data is saved.
        // Cancelled or empty results are ignored.
        if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra
                ("EXTRA_FACE_ENROLL_RESULT") != null) {
            FaceEnrollWrapper result = (FaceEnrollWrapper) ResourceUtils.unwrap(data.getSerializableExtra("EXTRA_FACE_ENROLL_RESULT"));
            if (result != null && result.data != null) {
                presence.saveEnrollResult(result);
            }
        }
    }

    public void onFaceRecognizeResult(int resultCode, Intent data, FaceRecognizeCallback
            sceneCallback) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra
                ("EXTRA_FACE_RECOGNIZE_RESULT") != null) {
            FaceCompareWrapper result = (FaceCompareWrapper) ResourceUtils.unwrap(data.getSerializableExtra("EXTRA_FACE_RECOGNIZE_RESULT"));
            // The scene callback fires only when authentication passed and the comparison
            // succeeded. Every other outcome, including a failed match, is dropped without notice.
            if (result != null && result.isAuthPassed()) {
                if (result.compareSuccess && sceneCallback != null) {
                    sceneCallback.onRecognized(result);
                }
            }
        }
    }

    public String processPhotoWithWatermark(File tempFile, String clickedWorkAddress,
                                            String defaultPosition, int photoType) {

        String position;
        // An empty clicked address counts as absent, so defaultPosition is used in its place.
        if (TextUtils.isEmpty(clickedWorkAddress)) {
            clickedWorkAddress = null;
        }
        position = !TextUtils.isEmpty(clickedWorkAddress) ? clickedWorkAddress : defaultPosition;
        WatermarkInfo watermarkInfo = new WatermarkInfo();
        watermarkInfo.setUserName(Me.get().name);
        watermarkInfo.setSubtitle(getWatermarkName());
        watermarkInfo.setWatermarkText(buildWatermarkText(position, photoType));
        String filePath = StoragePaths.getPhotoDir();
        // The watermarked copy is written to the photo directory and the raw capture is then
        // deleted, so the passed file is gone once this returns.
        String result = AttendImageUtils.saveWebviewImage(tempFile.getAbsolutePath(),
                filePath, watermarkInfo);
        FilePathUtils.deleteFile(tempFile.getAbsolutePath());
        return result;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    <T extends SADialogBase> T setDialog(T dialog) {
        this.dialog = dialog;
        return dialog;
    }

    /**
     * The toast and temp file are nulled after being cleared, so a second call skips them. The
     * dialog is only dismissed if showing and stays referenced.
     */
    public void release() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        if (tempFile != null) {
            FilePathUtils.deleteFile(tempFile.getAbsolutePath());
            tempFile = null;
        }

        Dialog dialog = this.dialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Passing null removes every pending callback and message from the handler.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }


    public void takePhoto(final BaseFragmentActivity activity, final int captureCode) {
        // The temp file reference is replaced before the storage check, so even a refused capture
        // overwrites the previous one. release is what deletes it.
        tempFile = AttendImageUtils.createTempImageFile();
        if (!ResourceUtils.isSdCardMounted()) {
            ToastUtils.show(activity, ResourceUtils.getString(AttendStrings.sa_no_sdcard));
            return;
        }

        // Camera permission is requested under code 1002. Once granted, the camera writes to the
        // temp file path and returns under captureCode. If denied, a rationale is shown whose
        // button handler does nothing.
        activity.requestPermissions(1002, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                CameraPicker.start(activity, tempFile.getAbsolutePath(), false, 0, captureCode);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                PermissionUtils.showRationale(activity, (di, which) -> {

                }, ResourceUtils.getString(AttendStrings.sa_no_camera_permission));
            }
        }, "android.permission.CAMERA");
    }


}
