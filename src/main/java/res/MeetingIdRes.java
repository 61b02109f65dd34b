/*
 * Three view ids copied from R under their own names, so callers reach them through this class.
 */
package res;

import com.ten.cyzj.R;

public final class MeetingIdRes {
    public static final int meeting_item_banned_avatar = R.id.meeting_item_banned_avatar;
    public static final int meeting_item_banned_name = R.id.meeting_item_banned_name;
    public static final int meeting_item_banned_cancel = R.id.meeting_item_banned_cancel;
}
