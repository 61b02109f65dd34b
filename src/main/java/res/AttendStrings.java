package res;

import com.ten.cyzj.R;

/**
 * String ids of the attendance pages.
 */
public class AttendStrings {
    public static final int sa_monday = R.string.sa_monday;
    public static final int sa_tuesday = R.string.sa_tuesday;
    public static final int sa_wednesday = R.string.sa_wednesday;
    public static final int sa_thursday = R.string.sa_thursday;
    public static final int sa_friday = R.string.sa_friday;
    public static final int sa_saturday = R.string.sa_saturday;
    public static final int sa_sunday = R.string.sa_sunday;
    public static final int sa_home_rescue_upload_tip = R.string.sa_home_rescue_upload_tip;
    public static final int sa_tip_network_error = R.string.sa_tip_network_error;
    public static final int sa_attend_rule = R.string.sa_attend_rule;
    public static final int sa_title_my_record = R.string.sa_title_my_record;
    public static final int sa_title_statistics = R.string.sa_title_statistics;
    public static final int sa_status_upload_not_all_ok = R.string.sa_status_upload_not_all_ok;
    public static final int sa_status_upload_expired_tip = R.string.sa_status_upload_expired_tip;
    public static final int sa_status_upload_again = R.string.sa_status_upload_again;
    public static final int sa_status_upload_batch = R.string.sa_status_upload_batch;
    public static final int sa_rescue_task_all_success_tip = R.string.sa_rescue_task_all_success_tip;
    public static final int sa_rescue_task_has_failed_tip = R.string.sa_rescue_task_has_failed_tip;
    public static final int sa_send_clock_photo_approval_tip = R.string.sa_send_clock_photo_approval_tip;
    public static final int sa_tip_delete_record = R.string.sa_tip_delete_record;
    public static final int btn_dialog_cancel = R.string.btn_dialog_cancel;
    public static final int sa_delete = R.string.sa_delete;
    public static final int sa_status_upload_wait = R.string.sa_status_upload_wait;
    public static final int sa_status_uploading = R.string.sa_status_uploading;
    public static final int sa_status_upload_ok = R.string.sa_status_upload_ok;
    public static final int sa_status_upload_failed = R.string.sa_status_upload_failed;
}
