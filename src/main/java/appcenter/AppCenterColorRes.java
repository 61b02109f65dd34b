/*
 * Republishes five colour ids from R as public constants, each under its R field's name.
 */
package appcenter;

import com.ten.cyzj.R;

/**
 * The app centre's colours.
 */
public class AppCenterColorRes {
    public static final int bg2 = R.color.bg2;
    public static final int fc1 = R.color.fc1;
    public static final int fc2 = R.color.fc2;
    public static final int fc3 = R.color.fc3;
    public static final int theme_fc18 = R.color.theme_fc18;
}
