package hj;

import android.content.pm.PackageManager;

/** The name an installed app shows. */
public class AppNameUtils {

    /** The app's label, or its package name where it isn't installed. */
    public static String getAppName(String packageName) {
        PackageManager pm = AppContext.get().getPackageManager();
        try {
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
