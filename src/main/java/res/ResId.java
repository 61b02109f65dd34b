package res;

import com.ten.cyzj.R;

public class ResId {
    public static final int portal_fra_vs_console_fl = R.id.portal_fra_vs_console_fl;
    public static final int tvRescueTip = R.id.tvRescueTip;
}
