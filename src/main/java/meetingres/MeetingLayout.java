/*
 * One layout resource id from the app's R class, same name.
 */
package meetingres;

import com.ten.cyzj.R;

public final class MeetingLayout {
    public static final int meeting_dialog_vs_transfer_host = R.layout.meeting_dialog_vs_transfer_host;
}
