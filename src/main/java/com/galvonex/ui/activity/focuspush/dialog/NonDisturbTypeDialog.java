/*
 * A centered dialog offering two quick do-not-disturb states, "offwork" and "meeting", plus an
 * entry to further settings. The base class calls `initViews` from `onCreate`, which finds the
 * views, wires clicks and fills the two detail lines from `FocusPushConfig`. Tapping an option
 * passes the state string to `FocusPushManager.switchState`. On a successful result with a
 * non-empty state, the dialog closes and stores the returned state, time and a setting looked up
 * by that state. On failure, the exception's message is shown as a toast.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import common.ResourceUtils;
import common.ToastUtils;

import com.ten.cyzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;

import focus.FocusPushConfig;
import focus.FocusPushManager;

import helper.TimeUtils;

public class NonDisturbTypeDialog extends abstractFocusPushDialogBase implements View.OnClickListener {

    private View disturbSettingLayout;
    private View workingOptLayout;
    private View meetingOptLayout;

    private TextView meetingDetailView;

    private TextView offWorkDetailView;

    /**
     * May be null, in which case tapping the settings row does nothing.
     */
    private NonDisturbTypeDialogListener listener;

    public NonDisturbTypeDialog(@NonNull Context context, NonDisturbTypeDialogListener listener) {
        super(context, PopupType.center);
        this.listener = listener;
    }

    @Override
    public void initViews() {
        disturbSettingLayout = findViewById(R.id.ll_disturb_setting);
        meetingDetailView = findViewById(R.id.tv_meeting_detail);
        offWorkDetailView = findViewById(R.id.tv_off_work_detail);
        meetingOptLayout = findViewById(R.id.ll_meeting_opt);
        workingOptLayout = findViewById(R.id.rl_working_opt);

        disturbSettingLayout.setOnClickListener(this);
        workingOptLayout.setOnClickListener(this);
        meetingOptLayout.setOnClickListener(this);
        updateDetails();
    }

    /**
     * Each resource template is formatted with a single argument: the formatted meeting duration,
     * or the work start-to-end range. The results are read fresh from `FocusPushConfig` on every
     * call.
     */
    private void updateDetails() {
        String meetingDetailTemp = ResourceUtils.getString(R.string.focus_push_meeting_duration);
        String workingDetailTemp = ResourceUtils.getString(R.string.focus_push_working_time);
        String meetingDetail = FocusPushConfig.formatMeetingDuration(FocusPushConfig.getMeetingDuration());
        String workingDetail = TimeUtils.formatTimeRange(
                FocusPushConfig.getWorkStartTime(),
                FocusPushConfig.getWorkEndTime());
        meetingDetail = String.format(meetingDetailTemp, meetingDetail);
        workingDetail = String.format(workingDetailTemp, workingDetail);
        meetingDetailView.setText(meetingDetail);
        offWorkDetailView.setText(workingDetail);
    }

    /**
     * This must be called only after the dialog has been created, because the detail `TextView`s
     * are null until `initViews` runs.
     */
    public void refresh() {
        updateDetails();
    }

    @Override
    public void onClick(View view) {
        if (view == disturbSettingLayout) {
            if (listener != null)
                listener.onDisturbSettingClick();

        } else if (view == workingOptLayout) {
            switchFocusState("offwork");
        } else if (view == meetingOptLayout) {
            switchFocusState("meeting");
        }
    }

    private void switchFocusState(String state) {

        FocusPushManager.getInstance().switchState(state, new FocusPushManager.SwitchStateCallback() {
            @Override
            public void onResult(boolean success, BaseFocusPushInfo mInfo, NetworkException networkException) {
                if (success && mInfo != null) {
                    // A successful response with an empty state is dropped silently: the dialog
                    // stays open and nothing is saved or shown.
                    if (TextUtils.isEmpty(mInfo.getState())) return;

                    // Dismissing happens first, so the dialog closes even if a later save call
                    // throws.
                    dismiss();
                    FocusPushConfig.saveState(mInfo.getState());//接口只返回了state 和 time, 没有返回setting信息，需要单独存放
                    FocusPushConfig.saveTime(mInfo.getTime());
                    // The setting is derived from the returned state, so it stays consistent with
                    // the state saved just above.
                    FocusPushConfig.saveSetting(FocusPushConfig.getSettingByState(mInfo.getState()));

                } else if (networkException != null) {
                    // If `success` is false and no exception is given, or the info is null, the
                    // callback does nothing at all.
                    ToastUtils.show(context, networkException.getErrorMessage());
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_non_disturb_type;
    }

    public interface NonDisturbTypeDialogListener {
        void onDisturbSettingClick();
    }
}
