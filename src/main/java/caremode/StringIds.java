/*
 * Holds the string resource ids of the care mode screens, each constant copying the generated
 * R.string id of the same name.
 */
package caremode;

import com.ten.cyzj.R;

/**
 * Strings of the care mode screens.
 */
public class StringIds {
    public static final int care_title = R.string.care_title;
    public static final int care_open = R.string.care_open;
    public static final int care_close = R.string.care_close;
    public static final int care_config = R.string.care_config;
}
