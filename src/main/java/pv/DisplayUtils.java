package pv;

import android.app.Activity;

/**
 * Sizes on the screen: the offset under which a covering input screen starts (a title bar's
 * height, 48 dp).
 */
public class DisplayUtils {
    public static int getTopOffset(Activity activity) {
        return Math.round(48 * activity.getResources().getDisplayMetrics().density);
    }
}
