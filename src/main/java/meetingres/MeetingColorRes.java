/*
 * One color resource id from the app's R class, also in MeetingColor.
 */
package meetingres;

import com.ten.cyzj.R;

public final class MeetingColorRes {
    public static final int fcu6 = R.color.fcu6;
}
