package ly.count.android.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the Countly analytics SDK, which reports to an analytics server that can't be had
 * here. It records nothing and sends nothing.
 */
public class Countly {

    private static final Countly instance = new Countly();

    /** The shared instance. */
    public static Countly sharedInstance() {
        return instance;
    }

    /** Called when a screen is created. */
    public static void onCreate(Activity activity) {
    }

    /** A screen started, with its segmentation. */
    public void onStart(Activity activity, Map<String, String> segmentation) {
    }

    /** A screen stopped. */
    public void onStop(Map<String, String> segmentation) {
    }
}
