package app.res;

import com.ten.cyzj.R;

public final class MeetingColorRes {
    public static final int fcu4_95 = R.color.fcu4_95;
}
