package app.res;

import com.ten.cyzj.R;

public final class IdRes {
    public static final int meeting_toast_tv = R.id.meeting_toast_tv;
}
