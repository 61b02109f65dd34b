/*
 * Three dimension resource ids from the app's R class, under the same names; they are not pixel
 * sizes.
 */
package meetingres;

import com.ten.cyzj.R;

public final class MeetingDimen {
    public static final int meeting_dp_0 = R.dimen.meeting_dp_0;
    public static final int meeting_dp_54 = R.dimen.meeting_dp_54;
    public static final int meeting_dp_divider = R.dimen.meeting_dp_divider;
}
