/*
 * Holds a single layout resource id taken from the app's R class.
 */
package meetingres;

import com.ten.cyzj.R;

public final class MeetingLayoutRes {
    public static final int meeting_vs_av_attendee = R.layout.meeting_vs_av_attendee;
}
