/*
 * Each constant equals the dimension resource id of the same name in the app's R class; it is an
 * id to resolve through Resources, such as getDimensionPixelSize, and not a size itself.
 */
package meetingres;

import com.ten.cyzj.R;

public final class Dimens {
    public static final int meeting_bottom_control_height = R.dimen.meeting_bottom_control_height;
    public static final int meeting_dp_2 = R.dimen.meeting_dp_2;
    public static final int meeting_dp_4 = R.dimen.meeting_dp_4;
    public static final int meeting_video_guest_item_divider = R.dimen.meeting_video_guest_item_divider;
    public static final int meeting_video_guest_item_space = R.dimen.meeting_video_guest_item_space;
    public static final int meeting_video_guest_top_margin = R.dimen.meeting_video_guest_top_margin;
    public static final int meeting_video_guest_vertical_margin = R.dimen.meeting_video_guest_vertical_margin;
}
