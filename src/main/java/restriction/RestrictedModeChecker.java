/*
 * Reports whether the system restricts the app's background work, asking ActivityManager on
 * Android 9 (API 28) and later and answering false wherever it cannot ask.
 */
package restriction;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * Whether the system restricts the app's background work (the user's battery restriction).
 */
public class RestrictedModeChecker {

    public static boolean isRestricted() {
        Context context = EContactApplication.getContext();
        // isBackgroundRestricted exists only from API 28. Without a context there is no service to
        // ask, so both cases count as not restricted.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager also counts as not restricted.
        return am != null && am.isBackgroundRestricted();
    }
}
