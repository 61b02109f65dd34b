/*
 * Exposes four string resource ids of the app's R class as constants, each holding the same int as
 * the R field it copies.
 */
package yw;

import com.ten.cyzj.R;

public final class MeetingStringRes {
    public static final int meeting_live_format_attendee_count = R.string.meeting_live_format_attendee_count;
    public static final int meeting_live_set_title = R.string.meeting_live_set_title;
    public static final int meeting_attendee_joined = R.string.meeting_attendee_joined;
    public static final int meeting_attendee_uncommitted = R.string.meeting_attendee_uncommitted;
}
