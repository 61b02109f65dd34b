package res;

import com.ten.cyzj.R;

/**
 * Pictures of the file manager's rows.
 */
public final class DrawableRes2 {
    public static final int common_select_check = R.drawable.common_select_check;
    public static final int common_select_uncheck = R.drawable.common_select_uncheck;
}
