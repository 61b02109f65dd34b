package floatwindow;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the app may show windows over other apps.
 */
public class PermissionChecker {

    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
