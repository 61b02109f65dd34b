/*
 * Twelve string resource ids from the app's R class under the same names; each is an id to pass to
 * getString or a view's setText, not the text itself.
 */
package meetingres;

import com.ten.cyzj.R;

public final class MeetingStringRes {
    public static final int meeting_toast_not_support = R.string.meeting_toast_not_support;
    public static final int meeting_title_audio = R.string.meeting_title_audio;
    public static final int meeting_title_live = R.string.meeting_title_live;
    public static final int meeting_attendee = R.string.meeting_attendee;
    public static final int meeting_attendee_joined = R.string.meeting_attendee_joined;
    public static final int meeting_attendee_uncommitted = R.string.meeting_attendee_uncommitted;
    /**
     * btn_dialog_ok lacks the meeting_ prefix but comes from the same R class as the rest.
     */
    public static final int btn_dialog_ok = R.string.btn_dialog_ok;
    public static final int meeting_dialog_transfer_msg = R.string.meeting_dialog_transfer_msg;
    public static final int meeting_dialog_transfer_title = R.string.meeting_dialog_transfer_title;
    public static final int meeting_dialog_quit_title = R.string.meeting_dialog_quit_title;
    public static final int meeting_dialog_destroy_title = R.string.meeting_dialog_destroy_title;
    public static final int meeting_transfer_host_title = R.string.meeting_transfer_host_title;
}
