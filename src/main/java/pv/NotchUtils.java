package pv;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The screen's notch (display cutout), where it has one.
 */
public class NotchUtils {
    private static DisplayCutout cutout(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    public static int getNotchHeight(Activity activity) {
        DisplayCutout cutout = cutout(activity);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** The top inset that content keeps clear of the notch. */
    public static int getTopInset(Activity activity) {
        return getNotchHeight(activity);
    }
}
