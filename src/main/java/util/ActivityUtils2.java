package util;

import android.app.Activity;
import android.content.Context;

import common.ResourceUtils;

/**
 * Screen helpers of the web container.
 */
public class ActivityUtils2 {
    public static void copyToClipboard(Context context, String text) {
        ResourceUtils.copyToClipboard(context, text);
    }

    /** True when the screen is the task's only one, so closing it would leave the app. */
    public static boolean shouldKeepOpen(Activity activity) {
        return activity.isTaskRoot();
    }
}
