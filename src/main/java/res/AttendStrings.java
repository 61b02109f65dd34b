package res;

import com.ten.cyzj.R;

/**
 * String ids of the attendance pages.
 */
public class AttendStrings {
    public static final int sa_monday = R.string.sa_monday;
    public static final int sa_tuesday = R.string.sa_tuesday;
    public static final int sa_wednesday = R.string.sa_wednesday;
    public static final int sa_thursday = R.string.sa_thursday;
    public static final int sa_friday = R.string.sa_friday;
    public static final int sa_saturday = R.string.sa_saturday;
    public static final int sa_sunday = R.string.sa_sunday;
    public static final int sa_home_rescue_upload_tip = R.string.sa_home_rescue_upload_tip;
    public static final int sa_tip_network_error = R.string.sa_tip_network_error;
    public static final int sa_attend_rule = R.string.sa_attend_rule;
    public static final int sa_title_my_record = R.string.sa_title_my_record;
    public static final int sa_title_statistics = R.string.sa_title_statistics;
}
