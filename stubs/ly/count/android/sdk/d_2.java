package ly.count.android.sdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the Countly analytics SDK (under its shortened name), which reports to an
 * analytics server that can't be had here. It records nothing and sends nothing.
 */
public class d_2 {

    private static final d_2 instance = new d_2();

    /** The shared instance. */
    public static d_2 Q() {
        return instance;
    }

    /** Called when a screen is created. */
    public static void w(Activity activity) {
    }

    /** A screen started, with its segmentation. */
    public void x(Activity activity, Map<String, String> segmentation) {
    }

    /** A screen stopped. */
    public void z(Map<String, String> segmentation) {
    }
}
