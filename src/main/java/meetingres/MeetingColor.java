/*
 * Four color resource ids from the app's R class; each still needs resolving to a color.
 */
package meetingres;

import com.ten.cyzj.R;

public final class MeetingColor {
    public static final int fcu3 = R.color.fcu3;
    public static final int fcu5 = R.color.fcu5;
    public static final int fcu6 = R.color.fcu6;
    public static final int meeting_dialog_content_bg = R.color.meeting_dialog_content_bg;
}
