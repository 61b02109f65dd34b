/*
 * Two colour resource ids copied from R under the same names.
 */
package res;

import com.ten.cyzj.R;

public final class MeetingColorRes {
    public static final int meeting_dialog_bg = R.color.meeting_dialog_bg;
    public static final int meeting_dialog_content_bg = R.color.meeting_dialog_content_bg;
}
