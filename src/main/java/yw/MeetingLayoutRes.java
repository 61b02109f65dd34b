/*
 * Exposes two layout ids of the app's R class as constants in this package.
 */
package yw;

import com.ten.cyzj.R;

public final class MeetingLayoutRes {
    public static final int meeting_dialog_vs_attendee_live = R.layout.meeting_dialog_vs_attendee_live;
    public static final int meeting_item_attendee_action = R.layout.meeting_item_attendee_action;
}
