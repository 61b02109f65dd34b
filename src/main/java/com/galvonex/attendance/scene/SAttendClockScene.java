/*
 * Submits attendance clock-ins from a form and drives the related tip and type widgets.
 * submitClock sends photo clocks (type 401) either to a local offline store when there is no
 * network or through an upload-then-submit path. All other types go through dispatchClockSubmit,
 * which checks the age of the location fix and the network, then branches on the button state into
 * inner or outside handling. Photos are uploaded first through uploadPhotosIfAny; when an upload
 * starts, the final sign request is sent from the upload callback rather than by the caller. The
 * upload request id is kept in pendingRequestId so that cancelPendingRequest can abort it.
 */
package com.galvonex.attendance.scene;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import common.LoadingDialogManager;
import common.ResourceUtils;
import common.StringUtils;
import common.ToastUtils;

import com.flyco.roundview.RoundTextView;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.WifiSignUtils;
import com.galvonex.attendance.viewmodel.SAttendFormViewModel;
import com.galvonex.attendance.widget.SAClockTypeOptBtn;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;
import com.galvonex.utils.dialog.DialogUtils;

import hr.ServerTimeManager;

import java.util.ArrayList;
import java.util.List;

import res.AttendStrings;
import res.ResColor;
import res.ResDrawable;

import location.convert.LocationUtils;


import tg.AttendCallback;
import callback.ClockResultCallback;

import attendevents.AttendEvent;
import org.greenrobot.eventbus.EventBus;

import xg.AttendConfigStore;

public class SAttendClockScene extends BaseSceneProvider {
    /**
     * Holds the id returned by uploadFiles for the upload in flight. It is cleared only when an
     * upload succeeds, so after a failed upload it still holds that request's id.
     */
    private String pendingRequestId;

    /** 处理拍照打卡请求：校验备注与照片后上传照片并提交 */
    private void handlePhotoClock(
            FragmentActivity activity,
            String clockIn,
            SAttendFormViewModel model,
            SAttendStateBtn btnAttend,
            EditText etRemark,
            List<PhotoUrl> list,
            String groupId,
            int groupVersion) {
        // The remark is checked before the photos, so a form missing both shows only the remark
        // toast.
        String remark = etRemark.getText().toString();
        if (StringUtils.isBlank(remark)) {
            showToast(ResourceUtils.getString(AttendStrings.sa_please_add_remark), btnAttend);
            return;
        }
        if (ResourceUtils.isEmpty(list)) {
            showToast(ResourceUtils.getString(AttendStrings.sa_please_add_photo), btnAttend);
            return;
        }
        // Submission continues from the upload callback when an upload is started. If the list
        // yields no files to upload, it is submitted here directly with no photos.
        boolean processed = uploadPhotosIfAny(activity, list, (isSuccess, data, tip) ->
                onRemarkPhotosUploaded(activity, model, groupId, groupVersion, clockIn, remark, isSuccess, data, tip));
        // Passes -1 as the sign time and a null photo list; onRemarkPhotosUploaded passes the same
        // -1 but with the uploaded photo ids.
        if (!processed) {
            requestOfflineSubmit(activity, model, groupId, groupVersion, -1, clockIn, null, remark, AttendUtils.getRawOffset());
        }
    }

    /** 分发外勤/内勤打卡提交请求，含有效期校验与网络检查 */
    private void dispatchClockSubmit(FragmentActivity activity,
                                     SAttendFormViewModel model,
                                     SAttendStateBtn btnAttend, EditText etRemark, List<PhotoUrl> list,
                                     YZJLocation location, long locateTime, boolean isGroupLocation,
                                     SAClockSetting setting, String groupId, int groupVersion, String approvalUrl,
                                     String recognizeDate, String token, FaceCompareWrapper faceCompareWrapper) {
        // 600000 ms is ten minutes. For example, a fix taken at 12:00:00 and submitted at 12:10:01
        // gives 601000 > 600000, so a tip dialog appears whose button finishes the activity
        // instead of submitting.
        if (System.currentTimeMillis() - locateTime > 600000L) {
            DialogUtils.showTipDialog(activity,
                    ResourceUtils.getString(AttendStrings.sa_submit_form_time_out_tip),
                    ResourceUtils.getString(AttendStrings.sa_tip_i_know),
                    view -> closeActivity(activity, view));
            return;
        }
        //网络检查
        if (!WifiSignUtils.isNetworkAvailable()) {
            ToastUtils.showToast(AttendStrings.sa_tip_network_error);
            return;
        }
        //内勤打卡
        if (btnAttend.getAttendState() == DAttendBtnState.TYPE_SUBMIT_FORM_INNER) {
            handleInnerClock(activity, model, btnAttend, etRemark, list, location, isGroupLocation, setting, groupId, groupVersion, approvalUrl, recognizeDate, faceCompareWrapper);
            //外勤打卡
        } else if (btnAttend.getAttendState() == DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE) {
            handleOuterClock(activity, model, btnAttend, etRemark, list, location, setting, groupId, groupVersion, approvalUrl, recognizeDate, token, faceCompareWrapper);
        }
    }

    /** 保存离线照片打卡记录，受条数上限控制 */
    private void saveOfflinePhotoRecord(FragmentActivity activity,
                                        boolean isGroupLocation, SAttendStateBtn btnAttend, EditText etRemark, List<PhotoUrl> list,
                                        String groupId, int groupVersion) {
        // The 200-record cap is checked before the remark and photo checks, so a full store
        // rejects the clock whatever the form contains.
        if (AttendConfigStore.getOfflinePhotoRecords().size() >= 200) {
            showToast(ResourceUtils.getString(AttendStrings.sa_offline_photo_records_limit), btnAttend);
            return;
        }
        String remark = etRemark.getText().toString();
        if (StringUtils.isBlank(remark)) {
            showToast(ResourceUtils.getString(AttendStrings.sa_please_add_remark), btnAttend);
            return;
        }
        if (ResourceUtils.isEmpty(list)) {
            showToast(ResourceUtils.getString(AttendStrings.sa_please_add_photo), btnAttend);
            return;
        }
        // Only the inner-submit state is recorded as "IN"; every other state, including unexpected
        // ones, is stored as "OUT".
        String actionType = "";
        if (btnAttend.getAttendState() == DAttendBtnState.TYPE_SUBMIT_FORM_INNER) {
            actionType = "IN"; // 内勤打卡
        } else {
            actionType = "OUT"; // 外勤打卡
        }
        SAOfflinePhotoEntity offlineData = new SAOfflinePhotoEntity();
        offlineData.setClockId(ResourceUtils.generateId());
        offlineData.setRemark(remark);
        offlineData.setActionType(actionType);
        // The clock time comes from the server time manager, not the device clock. The record
        // starts with upload status 0 and an empty message and token.
        offlineData.setClockInTime(ServerTimeManager.getInstance().getServerTime());
        offlineData.setRawOffset(AttendUtils.getRawOffset());
        offlineData.setGroupId(groupId);
        offlineData.setGroupVersion(groupVersion);
        offlineData.setSignSource("PHOTO");
        offlineData.setUploadStatus(0);
        offlineData.setUploadMsg("");
        offlineData.setToken("");
        ArrayList<String> pathList = new ArrayList<>();
        // Only local file paths are stored, and nothing is uploaded here; the record keeps one
        // path per PhotoUrl, in list order.
        for (PhotoUrl photoUrl : list) {
            pathList.add(photoUrl.getLocalPath());
        }
        offlineData.setLocalPathList(pathList);
        AttendConfigStore.saveOfflinePhotoRecord(offlineData);
        // Receives submitClock's needSetting argument under this name. The offline event is posted
        // only when it is true.
        if (isGroupLocation) {
            postOfflineRecordEvent(offlineData.getClockInTime());
        }
        // Returns the clock type "offline_photo" and the stored clock time to the caller, then
        // closes the page. This step is skipped if the activity is null or already finishing.
        if (activity != null && !DialogUtils.isFinished(activity)) {
            Intent data = new Intent();
            data.putExtra("extra_save_clock_type", "offline_photo");
            data.putExtra("extra_save_clock_time", offlineData.getClockInTime());
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    //离线照片打卡
    private void postOfflineRecordEvent(long clockInTime) {
        // Uses the same event type 3 as postAttendResultEvent, but marks it offline and carries
        // only the clock time, with no result or approval status.
        AttendEvent sendQrCodeEvent = new AttendEvent();
        sendQrCodeEvent.setType(3);
        sendQrCodeEvent.setOffline(true);
        sendQrCodeEvent.setClockInTime(clockInTime);
        EventBus.getDefault().post(sendQrCodeEvent);
    }

    /** 处理内勤打卡流程：校验照片必填并按需采集人脸与上传 */
    private void handleInnerClock(FragmentActivity activity,
                                  SAttendFormViewModel model,
                                  SAttendStateBtn btnAttend, EditText etRemark, List<PhotoUrl> list,
                                  YZJLocation location, boolean isGroupLocation, SAClockSetting setting,
                                  String groupId, int groupVersion, String approvalUrl, String recognizeDate, FaceCompareWrapper faceCompareWrapper) {
        String remark = etRemark.getText().toString();
        // The photo requirement applies only when an inner setting exists and demands a photo.
        // Unlike the outside flow, no remark is required here.
        if (setting.getInnerSet() != null && setting.getInnerSet().isInnerClockInNeedPhoto() && ResourceUtils.isEmpty(list)) {
            showToast(ResourceUtils.getString(AttendStrings.sa_please_add_photo), btnAttend);
            return;
        }
        // When face comparison is required but no wrapper has passed authentication, face capture
        // is started and this call ends without submitting.
        if (btnAttend.needFaceCompare()) {
            if (faceCompareWrapper == null || !faceCompareWrapper.isAuthPassed()) {
                //开启人脸服务
                checkSettingAndCapture(setting, true, activity);
                return;
            }
            submitInnerWithPhotos(activity, model, list, location, isGroupLocation, groupId, groupVersion, approvalUrl, recognizeDate, faceCompareWrapper, remark);
            return;
        }
        // The face branch and this path call the same submit method; the face check only decides
        // whether submission may proceed.
        submitInnerWithPhotos(activity, model, list, location, isGroupLocation, groupId, groupVersion, approvalUrl, recognizeDate, faceCompareWrapper, remark);
    }

    /** 处理外勤打卡流程：校验必要项并根据隐藏定位开关调整提交内容 */
    private void handleOuterClock(FragmentActivity activity,
                                  SAttendFormViewModel model,
                                  SAttendStateBtn btnAttend, EditText etRemark, List<PhotoUrl> list,
                                  YZJLocation location, SAClockSetting setting, String groupId,
                                  int groupVersion, String approvalUrl, String recognizeDate, String token, FaceCompareWrapper faceCompareWrapper) {
        final String remark = etRemark.getText().toString();
        // Both checks are skipped when there is no outside setting. The photo is checked before
        // the remark, so only the first missing item is reported.
        if (setting != null && setting.getOuterSet() != null) {
            if (setting.getOuterSet().isOutClockInNeedPhoto() && ResourceUtils.isEmpty(list)) {
                showToast(ResourceUtils.getString(AttendStrings.sa_please_add_photo), btnAttend);
                return;
            }
            if (setting.getOuterSet().isNeedRemark() && StringUtils.isBlank(remark)) {
                showToast(ResourceUtils.getString(AttendStrings.sa_please_add_remark), btnAttend);
                return;
            }
        }
        // Defaults to false when the setting or its outside section is missing, so the position
        // detail is then sent normally.
        boolean hidePositionDetail = setting != null && setting.getOuterSet() != null && setting.getOuterSet().isHidePositionDetail();
        if (btnAttend.needFaceCompare()) {
            if (faceCompareWrapper == null || !faceCompareWrapper.isAuthPassed()) {
                // Passes false where the inner flow passes true, so the capture is started for the
                // outside case.
                checkSettingAndCapture(setting, false, activity);
                return;
            }
            submitOuterWithPhotos(activity, model, list, location, groupId, groupVersion, approvalUrl, recognizeDate, token, hidePositionDetail, remark, faceCompareWrapper);
            return;
        }
        submitOuterWithPhotos(activity, model, list, location, groupId, groupVersion, approvalUrl, recognizeDate, token, hidePositionDetail, remark, faceCompareWrapper);
    }

    /** 在存在待上传照片时触发上传，完成后回调继续提交 */
    private boolean uploadPhotosIfAny(FragmentActivity activity,
                                      List<PhotoUrl> list,
                                      AttendCallback oprCallback) {
        // The list is narrowed to the files that still need uploading. The result can be empty
        // even when the list is not, and in that case the method returns false and the caller
        // submits without photos.
        List files = AttendUtils.getUploadFiles(list);
        if (!ResourceUtils.isEmpty(files)) {
            LoadingDialogManager.getInstance()
                    .show(activity, ResourceUtils.getString(AttendStrings.sa_attend_pic_uploading),
                            true, false, 300L);
            // The returned id is stored so the upload can be cancelled. The raw upload result is
            // converted to photo ids in onPhotosUploaded before the caller's callback runs.
            pendingRequestId = uploadFiles(files, (isSuccess, data, tip) ->
                    onPhotosUploaded(oprCallback, isSuccess, data, tip));
            // Returning true tells the caller not to submit now, because submission continues in
            // oprCallback after a successful upload.
            return true;
        }
        return false;
    }

    /** 处理照片上传结果，成功后继续后续打卡流程 */
    private void onPhotosUploaded(AttendCallback oprCallback,
                                  boolean isSuccess, List data, String tip) {
        // The loading dialog is dismissed on both success and failure.
        LoadingDialogManager.getInstance().dismiss();
        if (isSuccess) {
            pendingRequestId = null;
            // The ids are handed on as the callback's data with a null tip. The on*PhotosUploaded
            // handlers check for a List before casting it.
            List<String> photoIds = AttendUtils.toPhotoIds(data);
            if (oprCallback != null) {
                oprCallback.onResult(true, photoIds, null);
            }
        } else {
            // On failure only a toast is shown. oprCallback is not called, so no clock is
            // submitted and pendingRequestId keeps the failed request's id.
            ToastUtils.showToast(AttendStrings.sa_pic_upload_failed);
        }
    }

    /** 提交内勤打卡请求，成功失败统一回调处理结果 */
    private void requestInnerClock(Activity activity,
                                   SAttendFormViewModel model,
                                   YZJLocation location, boolean groupLocation,
                                   String approvalUrl, String recognizeDate, String remark,
                                   List<String> photos, String groupId, int groupVersion, String token) {
        LoadingDialogManager.getInstance()
                .show(activity, ResourceUtils.getString(AttendStrings.sa_attend_submitting),
                        true, false, 300L);
        // Coordinates fall back to 0, 0 when the location is not valid, and the request is still
        // sent.
        double latitude = 0, longitude = 0;
        if (LocationUtils.isValidLocation(location)) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // The approval URL and recognize date are sent only for group locations; otherwise they
        // are null. The token here is the face-auth token chosen in submitInnerWithPhotos.
        model.getFormPresenter().signIn(groupId, groupVersion, latitude,
                longitude,
                groupLocation ? approvalUrl : null,
                groupLocation ? recognizeDate : null,
                photos, remark, token,
                (success, error, tip) -> onInnerSubmitDone(success, error, tip));
    }

    /**
     * Only the loading dialog is dismissed; the success flag, error and tip are not used here.
     */
    private static void onInnerSubmitDone(boolean success, Object error, String tip) {
        LoadingDialogManager.getInstance().dismiss();
    }

    /** 提交外勤打卡请求，处理隐藏定位信息等附加参数 */
    private void requestOuterClock(Activity activity,
                                   SAttendFormViewModel model,
                                   YZJLocation location, String approvalUrl, String recognizeDate,
                                   String token, boolean hideLocation, String remark,
                                   List<String> photos, String groupId, int groupVersion, String authToken) {
        // Same flow as requestInnerClock but with an 800 ms value where the inner request passes
        // 300.
        LoadingDialogManager.getInstance()
                .show(activity, ResourceUtils.getString(AttendStrings.sa_attend_submitting),
                        true, false, 800L);
        double latitude = 0, longitude = 0;
        if (LocationUtils.isValidLocation(location)) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // Only the outside request carries the current Wi-Fi SSID and BSSID; the inner request
        // sends none.
        String ssid = WifiSignUtils.getCurrentSsid();
        String bssid = WifiSignUtils.getCurrentBssid();
        // The approval URL and recognize date are passed without the group-location condition used
        // for inner clocks. token is the form token and authToken is the face-auth token.
        model.getFormPresenter().signOut(groupId, groupVersion, latitude,
                longitude, ssid, bssid,
                photos, remark,
                approvalUrl,
                recognizeDate,
                token, hideLocation, authToken,
                (success, error, tip) -> onOuterSubmitDone(success, error, tip));
    }

    private static void onOuterSubmitDone(boolean success, Object error, String tip) {
        LoadingDialogManager.getInstance().dismiss();
    }

    /** 提交拍照打卡请求 */
    private void requestOfflineSubmit(Activity activity,
                                      SAttendFormViewModel model,
                                      String groupId, int groupVersion, long signTime, String signType, List<String> photos, String remark, int rawOffset) {
        // Uses the same loading-dialog settings as the outside request.
        LoadingDialogManager.getInstance()
                .show(activity, ResourceUtils.getString(AttendStrings.sa_attend_submitting),
                        true, false, 800L);

        // signTime is supplied by the caller; both callers in this class pass -1.
        model.getFormPresenter().signByPhoto(groupId, groupVersion, signTime,  signType, photos,remark, rawOffset,
                (success, error, tip) -> onOfflineSubmitDone(success, error, tip));
    }

    /**
     * Only the loading dialog is dismissed; the result of the photo sign is not handled here.
     */
    private static void onOfflineSubmitDone(boolean success, Object error, String tip) {
        LoadingDialogManager.getInstance().dismiss();
    }

    /** 结束当前页面 */
    private static void closeActivity(FragmentActivity activity, View view) {
        // The view argument is unused; the signature matches the dialog's click handler so it can
        // be passed as a method lambda.
        activity.finish();
    }

    /** 内勤打卡：存在照片时先上传再提交，否则直接提交 */
    private void submitInnerWithPhotos(
            FragmentActivity activity,
            SAttendFormViewModel model,
            List<PhotoUrl> list,
            YZJLocation location,
            boolean isGroupLocation,
            String groupId,
            int groupVersion,
            String approvalUrl,
            String recognizeDate,
            FaceCompareWrapper faceCompareWrapper,
            String remark) {
        // A face-auth token is taken only from a wrapper that passed authentication; otherwise
        // null is sent, for example when no face comparison was needed.
        String authToken = null;
        if (faceCompareWrapper != null && faceCompareWrapper.isAuthPassed()) {
            authToken = faceCompareWrapper.data.getToken();
        }
        final String finalAuthToken = authToken;
        // The callback captures every form value now, so the later submit uses the values from the
        // moment of this click.
        final AttendCallback callback = (isSuccess, data, tip) ->
                onInnerPhotosUploaded(activity, model, location, isGroupLocation, approvalUrl, recognizeDate, remark, groupId, groupVersion, finalAuthToken, isSuccess, data, tip);
        // If an upload started, requestInnerClock runs from the callback with the uploaded photo
        // ids. Returning here prevents a second, photo-less submit.
        boolean processed = uploadPhotosIfAny(activity, list, callback);
        if (processed) {
            return;
        }
        // Direct submission passes a null photo list because no file needed uploading.
        requestInnerClock(activity, model, location, isGroupLocation, approvalUrl, recognizeDate, remark,
                null, groupId, groupVersion, finalAuthToken);
    }

    /** 外勤打卡：存在照片时先上传再提交，否则直接提交 */
    private void submitOuterWithPhotos(
            FragmentActivity activity,
            SAttendFormViewModel model,
            List<PhotoUrl> list,
            YZJLocation location,
            String groupId,
            int groupVersion,
            String approvalUrl,
            String recognizeDate,
            String token,
            boolean hideLocation,
            String remark,
            FaceCompareWrapper faceCompareWrapper) {
        // Same token rule as the inner flow: null unless the wrapper passed authentication.
        String authToken = null;
        if (faceCompareWrapper != null && faceCompareWrapper.isAuthPassed()) {
            authToken = faceCompareWrapper.data.getToken();
        }
        final String finalAuthToken = authToken;
        final AttendCallback callback = (isSuccess, data, tip) ->
                onOuterPhotosUploaded(activity, model, location, approvalUrl, recognizeDate, token, hideLocation, remark, groupId, groupVersion, finalAuthToken, isSuccess, data, tip);
        // If an upload started, the outside request is sent from onOuterPhotosUploaded with the
        // uploaded ids; otherwise it is sent directly below with null photos.
        boolean processed = uploadPhotosIfAny(activity, list, callback);
        if (processed) {
            return;
        }
        requestOuterClock(activity, model, location, approvalUrl, recognizeDate, token, hideLocation, remark,
                null, groupId, groupVersion, finalAuthToken);
    }

    /** 处理内勤打卡照片上传后的后续逻辑 */
    private void onInnerPhotosUploaded(
            FragmentActivity activity,
            SAttendFormViewModel model,
            YZJLocation location,
            boolean isGroupLocation,
            String approvalUrl,
            String recognizeDate,
            String remark,
            String groupId,
            int groupVersion,
            String token,
            boolean isSuccess,
            Object data,
            String tip) {
        // onPhotosUploaded calls back only on success with a list of ids, so this guard mainly
        // protects the unchecked cast to List<String>.
        if (isSuccess && data instanceof List) {
            requestInnerClock(activity, model, location, isGroupLocation, approvalUrl, recognizeDate, remark,
                    (List<String>) ResourceUtils.cast(data), groupId, groupVersion, token);
        }
    }

    /** 处理外勤打卡照片上传后的后续逻辑 */
    private void onOuterPhotosUploaded(
            FragmentActivity activity,
            SAttendFormViewModel model,
            YZJLocation location,
            String approvalUrl,
            String recognizeDate,
            String token,
            boolean hideLocation,
            String remark,
            String groupId,
            int groupVersion,
            String authToken,
            boolean isSuccess,
            Object data,
            String tip) {
        // Forwards both tokens unchanged: token is the form token and authToken comes from face
        // authentication.
        if (isSuccess && data instanceof List) {
            requestOuterClock(activity, model, location, approvalUrl, recognizeDate, token, hideLocation, remark,
                    (List<String>) ResourceUtils.cast(data), groupId, groupVersion, authToken);
        }
    }

    /** 处理拍照打卡的照片上传结果并继续提交打卡 */
    private void onRemarkPhotosUploaded(
            FragmentActivity activity,
            SAttendFormViewModel model,
            String groupId,
            int groupVersion,
            String signType,
            String remark,
            boolean isSuccess,
            Object data,
            String tip) {
        // signType is the "IN" or "OUT" string chosen in submitClock, and -1 is again passed as
        // the sign time.
        if (isSuccess && data instanceof List) {
            requestOfflineSubmit(activity, model, groupId, groupVersion, -1, signType,
                    (List<String>) ResourceUtils.cast(data), remark, AttendUtils.getRawOffset());
        }
    }

    /**
     * Does nothing when no upload id is stored. The id is not cleared after cancelling, so a
     * second call cancels the same id again.
     */
    public void cancelPendingRequest() {
        if (!TextUtils.isEmpty(pendingRequestId)) {
            NetManager.getInstance().cancelRequest(pendingRequestId);
        }
    }

    public void submitClock(
            FragmentActivity activity,
            int attendType,
            boolean needSetting,
            SAttendFormViewModel formViewModel,
            SAttendStateBtn btnAttend,
            EditText etRemark,
            List<PhotoUrl> list,
            YZJLocation location,
            long locateTime,
            boolean isGroupLocation,
            SAClockSetting setting,
            String groupId,
            int groupVersion,
            String approvalUrl,
            String recognizeDate,
            String token,
            FaceCompareWrapper faceCompareWrapper) {
        // Type 401 is the photo clock. Without network it is saved locally and the page closes;
        // the location, its age and the face checks are not used on this path.
        if (attendType == 401) {
            if (!WifiSignUtils.isNetworkAvailable()) {
                saveOfflinePhotoRecord(activity, needSetting, btnAttend, etRemark, list, groupId, groupVersion);
                return;
            }
            // The inner-submit state maps to "IN"; every other state maps to "OUT".
            String type = btnAttend.getAttendState() == DAttendBtnState.TYPE_SUBMIT_FORM_INNER ? "IN" : "OUT";
            handlePhotoClock(activity, type, formViewModel, btnAttend, etRemark, list, groupId, groupVersion);
            return;
        }
        // Every other type, including 400 and 402, goes through the location-age and network
        // checks in dispatchClockSubmit.
        dispatchClockSubmit(activity, formViewModel, btnAttend, etRemark, list, location, locateTime, isGroupLocation, setting, groupId, groupVersion, approvalUrl,
                recognizeDate, token, faceCompareWrapper);
    }

    public void handleLocateResult(
            int resultCode,
            Activity activity,
            YZJLocation location,
            boolean needSetting,
            SAClockSetting setting,
            String groupId,
            int groupVersion,
            ClockResultCallback clockResultCallback) {
        // Only RESULT_FIRST_USER opens location selection. Any other code, including RESULT_OK and
        // RESULT_CANCELED, requests a single new location and reports through the callback.
        if (resultCode == Activity.RESULT_FIRST_USER) {
            startSelectLocation(activity, location, needSetting, setting, groupId, groupVersion);
        } else {
            requestOnceLocation(clockResultCallback);
        }
    }

    public void postAttendResultEvent(SAttendResult result) {
        // result must not be null because its approval status is read. The event is marked online,
        // unlike the offline photo event.
        AttendEvent sendQrCodeEvent = new AttendEvent();
        sendQrCodeEvent.setType(3);
        sendQrCodeEvent.setResult(result);
        sendQrCodeEvent.setOffline(false);
        sendQrCodeEvent.setApprovalStatus(result.getApprovalStatus());
        EventBus.getDefault().post(sendQrCodeEvent);
    }

    public String getClockTitle(int attendType) {
        // 400 gives the outside title and 401 the photo title; any other value, including 402,
        // gives the inner title.
        if (attendType == 400) {
            return ResourceUtils.getString(AttendStrings.sa_title_clock_outside);
        }
        if (attendType == 401) {
            return ResourceUtils.getString(AttendStrings.sa_title_clock_photo);
        }
        return ResourceUtils.getString(AttendStrings.sa_title_clock_inner);
    }

    public String getClockTypeLabel(int attendType) {
        // Only 400 is labelled as outside. 401 would get the inner label, but bindClockTypeOption
        // hides the label for that type.
        if (attendType == 400) {
            return ResourceUtils.getString(AttendStrings.sa_attend_outside);
        }
        return ResourceUtils.getString(AttendStrings.sa_attend_inner);
    }

    public void bindClockTypeOption(
            int attendType,
            RoundTextView tvClockType,
            SAClockTypeOptBtn btnClockTypeOpt) {
        // Photo clocks show the type option button instead of the fixed label.
        if (attendType == 401) {
            tvClockType.setVisibility(View.GONE);
            btnClockTypeOpt.setVisibility(View.VISIBLE);
            return;
        }
        tvClockType.setVisibility(View.VISIBLE);
        tvClockType.setText(getClockTypeLabel(attendType));
        // Type 402 gets blue text and background and every other type gets green. For example, 400
        // shows the outside label in green.
        int textColor = attendType == 402
                ? ResColor.fc18
                : ResColor.fc7;
        tvClockType.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(
                tvClockType.getResources(), textColor, null));
        int bgColor = attendType == 402
                ? ResColor.sa_status_fc18_blue
                : ResColor.sa_status_fc7_green;
        // The background color is applied only when the view has a delegate; otherwise only the
        // text color changes.
        if (tvClockType.getDelegate() != null) {
            tvClockType.getDelegate().f(
                    androidx.core.content.res.ResourcesCompat.getColor(
                            tvClockType.getResources(), bgColor, null));
        }
        btnClockTypeOpt.setVisibility(View.GONE);
    }

    public void updateTipViews(
            boolean isWifi,
            int attendType,
            SAClockSetting setting,
            int signClockPermissionsStatus,
            ImageView iconTipState,
            ImageView iconTipType,
            View layoutTipRelocation,
            View layoutTipChangeLoc,
            TextView tvPhotoApprovalTip) {
        // The type icon depends only on isWifi, for every attend type including photo clocks.
        iconTipType.setImageResource(isWifi ? ResDrawable.ic_tip_wifi_normal : ResDrawable.ic_tip_location);
        if (attendType == 401) {
            boolean needApproval = setting != null
                    && setting.getPhotoSet() != null
                    && setting.getPhotoSet().isNeedApproval();
            // gpsDisabled is true when the network is unavailable. The tip shows when offline or
            // when photo approval is required, and the offline text takes priority over the
            // approval text.
            boolean gpsDisabled = !WifiSignUtils.isNetworkAvailable();
            tvPhotoApprovalTip.setVisibility(gpsDisabled || needApproval
                    ? View.VISIBLE
                    : View.GONE);
            tvPhotoApprovalTip.setText(ResourceUtils.getString(gpsDisabled
                    ? AttendStrings.sa_sign_photo_approval_tip_1
                    : AttendStrings.sa_sign_photo_approval_tip_2));
            // The method returns early, so for photo clocks the change-location layout and the
            // state icon are left as they were.
            layoutTipRelocation.setVisibility(View.GONE);
            return;
        }
        // Status 0 and 1 show both layouts and differ only in the icon. -1 shows only the
        // relocation layout, and -2 hides it while leaving the change-location layout unchanged.
        // Any other value changes neither layout.
        if (signClockPermissionsStatus == 0) {
            layoutTipRelocation.setVisibility(View.VISIBLE);
            layoutTipChangeLoc.setVisibility(View.VISIBLE);
            iconTipState.setImageResource(ResDrawable.ic_tip_relocation);
        } else if (signClockPermissionsStatus == 1) {
            layoutTipRelocation.setVisibility(View.VISIBLE);
            layoutTipChangeLoc.setVisibility(View.VISIBLE);
            iconTipState.setImageResource(ResDrawable.ic_mask_convert);
        } else if (signClockPermissionsStatus == -1) {
            layoutTipRelocation.setVisibility(View.VISIBLE);
            layoutTipChangeLoc.setVisibility(View.GONE);
        } else if (signClockPermissionsStatus == -2) {
            layoutTipRelocation.setVisibility(View.GONE);
        }
        // This runs after the status branch, so Wi-Fi always hides the change-location layout,
        // even for status 0 or 1.
        if (isWifi) {
            layoutTipChangeLoc.setVisibility(View.GONE);
        }
        // The photo approval tip is only for photo clocks, so it is hidden for all other types.
        tvPhotoApprovalTip.setVisibility(View.GONE);
    }
}
