package meetingres;

import com.ten.cyzj.R;

public final class MeetingStringRes {
    public static final int meeting_toast_not_support = R.string.meeting_toast_not_support;
    public static final int meeting_title_audio = R.string.meeting_title_audio;
    public static final int meeting_title_live = R.string.meeting_title_live;
}
