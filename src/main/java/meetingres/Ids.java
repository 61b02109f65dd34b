/*
 * Each constant equals the view id of the same name in the app's R class, for lookups such as
 * findViewById; values compare only as ids.
 */
package meetingres;

import com.ten.cyzj.R;

public final class Ids {
    /**
     * The names group by prefix: meeting_item_linked_ ids, meeting_item_main_guest_ ids and one
     * meeting_vs_ id; renaming a view id in a layout stops the build here, since each field reads
     * R directly.
     */
    public static final int meeting_item_linked_calling = R.id.meeting_item_linked_calling;
    public static final int meeting_item_linked_debug = R.id.meeting_item_linked_debug;
    public static final int meeting_item_linked_iv_avatar = R.id.meeting_item_linked_iv_avatar;
    public static final int meeting_item_linked_mvv = R.id.meeting_item_linked_mvv;
    public static final int meeting_item_linked_name = R.id.meeting_item_linked_name;
    public static final int meeting_item_linked_vvc = R.id.meeting_item_linked_vvc;
    public static final int meeting_item_main_guest_avatar = R.id.meeting_item_main_guest_avatar;
    public static final int meeting_item_main_guest_calling = R.id.meeting_item_main_guest_calling;
    public static final int meeting_item_main_guest_loading = R.id.meeting_item_main_guest_loading;
    public static final int meeting_item_main_guest_name = R.id.meeting_item_main_guest_name;
    public static final int meeting_vs_video_recognize_rv = R.id.meeting_vs_video_recognize_rv;
}
