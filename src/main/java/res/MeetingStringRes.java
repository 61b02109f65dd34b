/*
 * String resource ids copied from R into constants of the same names, so callers can name these
 * texts through one class without importing R. A second class named MeetingStringRes exists in
 * package resources with different fields, so an import must pick the right package.
 */
package res;

import com.ten.cyzj.R;

public final class MeetingStringRes {
    /**
     * Each field is read by name, so the order of the fields has no effect; adding a string means
     * adding its R.string entry first.
     */
    public static final int meeting_live_set_privacy = R.string.meeting_live_set_privacy;
    public static final int meeting_live_set_ban = R.string.meeting_live_set_ban;
    public static final int meeting_js_id_empty = R.string.meeting_js_id_empty;
    public static final int meeting_toast_mute_all = R.string.meeting_toast_mute_all;
    public static final int meeting_toast_can_not_transfer = R.string.meeting_toast_can_not_transfer;
    public static final int meeting_toast_user_be_kicked = R.string.meeting_toast_user_be_kicked;
    public static final int meeting_dialog_stop_share_format_title = R.string.meeting_dialog_stop_share_format_title;
    public static final int meeting_share_file = R.string.meeting_share_file;
    public static final int meeting_share_screen = R.string.meeting_share_screen;
    public static final int meeting_dialog_stop_other_share_title = R.string.meeting_dialog_stop_other_share_title;
    public static final int meeting_dialog_close_con_mike = R.string.meeting_dialog_close_con_mike;
    public static final int meeting_dialog_disconnect_other_title = R.string.meeting_dialog_disconnect_other_title;
    public static final int meeting_attendee_invite = R.string.meeting_attendee_invite;
    public static final int meeting_file_format_toast_delete = R.string.meeting_file_format_toast_delete;
    public static final int meeting_file_format_toast_share = R.string.meeting_file_format_toast_share;
    public static final int meeting_file_share_dialog_no_tip = R.string.meeting_file_share_dialog_no_tip;
    public static final int meeting_toast_wait_for_host = R.string.meeting_toast_wait_for_host;
    public static final int meeting_share_select_file_title = R.string.meeting_share_select_file_title;
    /**
     * Like the rest, these are plain copies. Any format arguments a string takes live in its
     * string resource, not here.
     */
    public static final int meeting_beauty_control_lightening = R.string.meeting_beauty_control_lightening;
    public static final int meeting_beauty_control_smoothness = R.string.meeting_beauty_control_smoothness;
    public static final int meeting_beauty_control_redness = R.string.meeting_beauty_control_redness;
    public static final int meeting_beauty_control_params_format = R.string.meeting_beauty_control_params_format;
    public static final int meeting_frame_control_params_format = R.string.meeting_frame_control_params_format;
}
