package cb;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public class ActivityUtils {
    public static void startActivity(Activity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
