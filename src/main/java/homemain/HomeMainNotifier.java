package homemain;

import android.app.Activity;

/**
 * Tells the home screen that the app came to the foreground. The home screen is not in this build,
 * so there is nobody to tell.
 */
public class HomeMainNotifier {

    public static void onAppForeground(Activity activity, boolean foreground) {
    }
}
