package res;

import com.ten.cyzj.R;

/**
 * Drawable ids of the attendance pages.
 */
public class ResDrawable {
    public static final int ic_attend_suc_big = R.drawable.ic_attend_suc_big;
    public static final int ic_attend_alert_big = R.drawable.ic_attend_alert_big;
    public static final int ic_attend_suc_small = R.drawable.ic_attend_suc_small;
}
