/*
 * Exposes three view ids of the app's R class as constants, each holding the same int as its R
 * field.
 */
package yw;

import com.ten.cyzj.R;

public final class MeetingIdRes {
    public static final int meeting_dialog_attendee_live_fl = R.id.meeting_dialog_attendee_live_fl;
    public static final int meeting_item_attendee_action_icon = R.id.meeting_item_attendee_action_icon;
    public static final int meeting_item_attendee_action_text = R.id.meeting_item_attendee_action_text;
}
