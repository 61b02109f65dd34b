package ih;

import com.ten.cyzj.R;

/** The views of the app chooser dialog. */
public class IdRes {
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvSetDefault = R.id.tvSetDefault;
    public static final int tvOnlyOnce = R.id.tvOnlyOnce;
    public static final int saMaxRecycleView = R.id.saMaxRecycleView;
}
