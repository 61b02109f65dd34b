package res;

import com.ten.cyzj.R;

public final class MeetingStringRes {
    public static final int meeting_live_set_privacy = R.string.meeting_live_set_privacy;
    public static final int meeting_live_set_ban = R.string.meeting_live_set_ban;
    public static final int meeting_js_id_empty = R.string.meeting_js_id_empty;
}
