package common;

import android.app.Activity;

/**
 * Whether a screen can still be acted on.
 */
public class ActivityUtils2 {

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
