package cb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.ui.activity.SelectLocationActivityV2;

/**
 * Starts the app's screens.
 */
public class ActivityUtils {
    public static void startActivity(Activity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
    }

    /** Opens the location picker with the extras, for the caller named by from; location is the place it starts at. */
    public static void startLocationPicker(Activity activity, Bundle extras, String from, Object location, int requestCode) {
        activity.startActivityForResult(SelectLocationActivityV2.createIntent(activity, location, false)
                .putExtras(extras).putExtra("from", from), requestCode);
    }
}
