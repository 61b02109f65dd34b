/*
 * Three layout ids copied from R under the same names, each mirroring one R.layout entry.
 */
package res;

import com.ten.cyzj.R;

public final class MeetingLayoutRes {
    public static final int meeting_dialog_vs_privacy = R.layout.meeting_dialog_vs_privacy;
    public static final int meeting_dialog_vs_ban = R.layout.meeting_dialog_vs_ban;
    public static final int meeting_item_banned = R.layout.meeting_item_banned;
}
