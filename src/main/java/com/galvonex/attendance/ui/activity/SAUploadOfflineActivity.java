/*
 * Shows the offline clock-in photos saved on the device as a list, and lets the user upload every
 * pending one in a single batch, delete single records or preview them. The adapter is filled from
 * AttendConfigStore in initViews. The upload button passes the adapter's pending list to the
 * UploadManager singleton, which calls back onUploadResult with this activity as its listener.
 * Status changes for each item arrive as AttendEvent on the main thread; they update the adapter
 * and keep the store in step. After a result or a deletion, refreshView chooses whether the bottom
 * bar, the list or the all-uploaded layout is shown, and retryMode picks the bar's texts.
 */
package com.galvonex.attendance.ui.activity;

import attenddialog.ClockUploadDialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.DensityUtils;
import screen.ScreenUtils;
import common.ResourceUtils;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.ui.adapter.SAOfflineRescueAdapter;
import com.galvonex.attendance.ui.dialog.SADialogBase;
import com.galvonex.attendance.util.AttendAnimUtils;
import com.galvonex.attendance.util.AttendConfigHelper;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.utils.dialog.DialogUtils;

import hj.AppContext;

import java.util.List;

import res.AttendStrings;
import res.ResColor;
import res.ResDrawable;
import res.ResId;
import res.ResLayout;

import eventcenter.EventCenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import attendevents.AttendEvent;

import xg.AttendConfigStore;

import attendupload.UploadManager;

/**
 * Description : 离线数据补偿上传界面
 */

public class SAUploadOfflineActivity extends SwipeBackActivity implements View.OnClickListener, UploadManager.UploadListener, SAOfflineRescueAdapter.ItemActionListener {

    /**
     * Main-looper handler for the delayed refresh after an upload result; onDestroy empties its
     * queue so a pending refreshView cannot touch views after destruction.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the latest toast is kept, so showToast can cancel the previous one first and onDestroy
     * can cancel whatever is still showing.
     */
    private Toast toast;
    /**
     * The one dialog this activity tracks, set through attachDialog; it is reused while it is a
     * visible ClockUploadDialog and dismissed in onDestroy.
     */
    private SADialogBase dialog;

    protected View backButton;
    protected RecyclerView recordList;
    protected View bottomBar;
    protected TextView uploadTipText;
    protected TextView uploadButton;
    protected View uploadAllLayout;

    /**
     * Holds both the pending and the done lists. It is created once in initViews, so the null
     * checks elsewhere only matter for callbacks that arrive before that.
     */
    private SAOfflineRescueAdapter rescueAdapter;

    /**
     * 为 true 表示已点击过批量上传按钮
     */
    private boolean retryMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.act_upload_offline);
        // Registered here and unregistered in onDestroy; an event that arrives before the adapter
        // exists is dropped by the null check in notifyRescueAttendUpload.
        EventCenter.getDefault().register(this);
        //设置合适的状态栏颜色
        setStatusBarColor(ResColor.sa_bg_gray);
        initViews();
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and clearing handler callbacks stops events and the delayed refresh from
        // reaching this activity once it is destroyed.
        EventCenter.getDefault().unregister(this);
        mainHandler.removeCallbacksAndMessages(null);
        // The upload manager singleton was started with this activity as its listener, so it is
        // released together with the screen.
        UploadManager.getInstance().release();
        cancelToast();
        dismissDialog();
    }

    private void initViews() {
        backButton = findViewById(ResId.iv_back);
        recordList = findViewById(ResId.recordRV);
        bottomBar = findViewById(ResId.bottomBar);
        uploadTipText = findViewById(ResId.tvUploadTip);
        uploadButton = findViewById(ResId.btnUpload);
        uploadAllLayout = findViewById(ResId.llUploadAll);
        View rootLayout = findViewById(ResId.rootLayout);
        // The cast needs the root's parent to be a FrameLayout. The negative top margin, equal to
        // the status-bar height, pulls the whole layout up underneath the status bar.
        FrameLayout.LayoutParams params_root = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        params_root.setMargins(0, -ScreenUtils.getStatusBarHeight(this), 0, 0);
        rootLayout.setLayoutParams(params_root);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
        // The list starts from the stored offline photos; later changes come from events,
        // deletions and refreshView.
        List<SAOfflinePhotoData> photos = AttendConfigStore.getOfflinePhotos();
        rescueAdapter = new SAOfflineRescueAdapter(photos, this);
        recordList.setAdapter(rescueAdapter);
        backButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == uploadButton) {
            //批量上传按钮标识当前进入补偿上传模式
            retryMode = true;
            // The bar slides out as soon as the button is tapped, even when nothing is pending;
            // refreshView slides it back in if pending items remain after the result.
            AttendAnimUtils.slideOutView(bottomBar, recordList);
            // With a null or empty pending list no upload is started, and the bar stays hidden
            // until refreshView runs again.
            if (rescueAdapter != null && !ResourceUtils.isListEmpty(rescueAdapter.getPendingList())) {
                //立即执行一次补偿上传
                UploadManager.getInstance().startUpload(rescueAdapter.getPendingList(), this);
            }
        }
    }

    /**
     * Three outcomes: pending items show the bar with its texts; no pending but some done items
     * show only the list; no items at all hide the list and show the all-uploaded layout. Example:
     * 0 pending and 3 done keeps the list and hides the bar.
     */
    private void refreshView() {
        if (rescueAdapter == null) {
            return;
        }
        boolean pendingEmpty = ResourceUtils.isListEmpty(rescueAdapter.getPendingList());
        // Both views are reset first, so each branch only has to override what differs.
        uploadAllLayout.setVisibility(View.GONE);
        recordList.setVisibility(View.VISIBLE);
        if (pendingEmpty) {
            AttendAnimUtils.slideOutView(bottomBar, recordList);
            if (ResourceUtils.isListEmpty(rescueAdapter.getDoneList())) {
                recordList.setVisibility(View.GONE);
                uploadAllLayout.setVisibility(View.VISIBLE);
            }
        } else {
            //仅当待上传项不为空时才显示底部批量上传状态栏
            AttendAnimUtils.slideInView(bottomBar, recordList);
            // Before the first batch tap the bar shows the expired tip and the batch label; after
            // it, the not-all-ok tip and the upload-again label.
            uploadTipText.setText(retryMode ? AttendStrings.sa_status_upload_not_all_ok : AttendStrings.sa_status_upload_expired_tip);
            uploadButton.setText(retryMode ? AttendStrings.sa_status_upload_again : AttendStrings.sa_status_upload_batch);
        }
    }

    /**
     * 全部任务执行完成时的结果提示
     */
    @Override
    public void onUploadResult(boolean allSuccess, int total, int failed, Bundle bundle) {
        // A missing bundle or a missing key counts as no approval needed.
        boolean needApproval = bundle != null && bundle.getBoolean("sign_photo_offline_need_approval", false);
        String tipMsg;
        if (allSuccess) {
            tipMsg = ResourceUtils.getFormattedString(AttendStrings.sa_rescue_task_all_success_tip, total);
        } else {
            // Example: total 5 and failed 2 give success 3; the clamp keeps the count at 0 when
            // failed exceeds total.
            int success = Math.max(total - failed, 0);
            tipMsg = ResourceUtils.getFormattedString(AttendStrings.sa_rescue_task_has_failed_tip, total, failed, success);
        }
        if (needApproval) {
            //需要审批时，弹出审批处理提示
            showApprovalTipDialog(this, allSuccess, tipMsg);
        } else {
            showToast(tipMsg, allSuccess);
        }
        // The view is rebuilt one second later on the main thread; if onDestroy clears the handler
        // first, the refresh never runs.
        mainHandler.postDelayed(this::refreshView, 1000);
    }

    /**
     * Reuses the tracked dialog when a ClockUploadDialog is already showing, so repeated results
     * update one dialog instead of stacking new ones. Otherwise a new one is created and
     * registered. Confirming it requests the templates and then opens the backlog list.
     */
    private void showApprovalTipDialog(FragmentActivity activity, boolean allSuccess, String title) {
        ClockUploadDialog dialog;
        if (isDialogShowing() && getDialog() instanceof ClockUploadDialog) {
            dialog = (ClockUploadDialog) getDialog();
        } else {
            dialog = new ClockUploadDialog(activity);
            dialog = attachDialog(dialog);
        }
        dialog.setTitle(title);
        dialog.setIconRes(allSuccess ? ResDrawable.ic_attend_suc_big : ResDrawable.ic_attend_alert_big);
        dialog.setContent(ResourceUtils.getString(AttendStrings.sa_send_clock_photo_approval_tip));
        dialog.setOnConfirmListener(context -> showSignCallbackDialog(activity, context));
        dialog.show();
    }

    private static void showSignCallbackDialog(FragmentActivity activity, Context context) {
        AttendConfigHelper.requestBizTemplates((success, result, msg) -> onSignCallback(activity, success, result, msg));
    }

    /**
     * Opens the backlog list whatever the success flag, result or message.
     */
    private static void onSignCallback(FragmentActivity activity, boolean success, Object result, String msg) {
        AttendConfigHelper.openBacklogList(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyRescueAttendUpload(AttendEvent event) {
        if (event == null || rescueAdapter == null) {
            return;
        }
        // The adapter is updated before the photo check, so the list follows the event even when
        // the event carries no photo.
        rescueAdapter.updateByEvent(event);
        if (event.getPhoto() != null) {
            SAOfflinePhotoData photo = event.getPhoto();
            // Status 2 removes the photo from the store; statuses 3, 4 and 5 mark it failed there;
            // any other status leaves the store unchanged.
            if (photo.getStatus() == 2) {
                //如果本地数据发生变化，则本地存储的离线拍照数据也随之变化
                AttendConfigStore.removeOfflinePhoto(photo);
            } else if (photo.getStatus() == 4 || photo.getStatus() == 3 || photo.getStatus() == 5) {
                AttendConfigStore.markFailed(photo);
            }
        }
    }

    /**
     * 删除离线补偿数据之前的提示
     */
    @Override
    public void confirmDelete(SAOfflinePhotoData photo) {
        if (photo == null || rescueAdapter == null) {
            return;
        }
        // No title and no cancel action; only the delete button leads to deletePhotoRecord.
        DialogUtils.showConfirmDialog(this, null, ResourceUtils.getString(AttendStrings.sa_tip_delete_record),
                ResourceUtils.getString(AttendStrings.btn_dialog_cancel), null,
                ResourceUtils.getString(AttendStrings.sa_delete), (view) -> deletePhotoRecord(photo, view));
    }

    private void deletePhotoRecord(SAOfflinePhotoData photo, View view) {
        //从列表中删除当前数据项
        rescueAdapter.removeItem(photo);
        AttendConfigStore.removeOfflinePhoto(photo);
        refreshView();
    }

    /**
     * 离线补偿上传项图片预览
     */
    @Override
    public void previewPhoto(SAOfflinePhotoData photo) {
        if (photo != null) {
            AttendUtils.openPhotoPreview(this, photo);
        }
    }


    @Override
    public void onUploadProgress(int total, int uploading) {
        //do nothing
    }

    @Override
    public void onUploadEmpty() {
        //do nothing
    }

    public void showToast(String info, boolean success) {
        final int gravity = Gravity.BOTTOM;
        // 236 dp is converted to pixels for this screen's density and used as the offset from the
        // bottom edge.
        final int yOffset = DensityUtils.dip2px(this, 236f);
        // Cancelling first stops back-to-back results from queueing toasts.
        cancelToast();
        final Context context = AppContext.getContext().getApplicationContext();
        toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        View layout = LayoutInflater.from(context).inflate(ResLayout.layout_comm_toast, null);
        TextView toastTv = layout.findViewById(ResId.tvToast);
        toastTv.setText(info);
        ImageView toastIv = layout.findViewById(ResId.ivToast);
        // The success icon is shown only for successful results; for failures the toast shows text
        // alone.
        toastIv.setVisibility(success ? View.VISIBLE : View.GONE);
        toastIv.setImageResource(ResDrawable.ic_attend_suc_small);
        toast.setView(layout);
        toast.setGravity(gravity, 0, yOffset);
        toast.show();
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public SADialogBase getDialog() {
        return dialog;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    <T extends SADialogBase> T attachDialog(T dialog) {
        // Replaces the tracked reference without dismissing any dialog held before.
        this.dialog = dialog;
        return dialog;
    }
}
