package common;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import statusbar.StatusBarCompat;

/**
 * Guards against a double tap starting the same thing twice, and colours a screen's status bar.
 */
public class ClickUtils {

    /** Taps on the same target closer together than this count as one. */
    private static final long REPEAT_INTERVAL_MS = 500;

    /**
     * True when the same target is tapped again within REPEAT_INTERVAL_MS of the last tap that
     * went through. A tap that goes through is recorded in lastClickTime[0].
     */
    public static boolean isRepeatedClick(long[] lastClickTime, boolean sameTarget) {
        long now = SystemClock.elapsedRealtime();
        if (sameTarget && now - lastClickTime[0] < REPEAT_INTERVAL_MS) {
            return true;
        }
        lastClickTime[0] = now;
        return false;
    }

    /**
     * Colours the status bar with a colour resource; lightMode gives dark icons for a light bar.
     */
    public static void setStatusBarColor(Activity activity, int colorId, boolean lightMode) {
        StatusBarCompat.setColor(activity, ContextCompat.getColor(activity, colorId), 0);
        StatusBarCompat.setLightMode(activity, lightMode);
    }

    public static void setBarColor(Activity activity, int colorId, boolean lightMode) {
        setStatusBarColor(activity, colorId, lightMode);
    }

    /**
     * Lets the screen's content run under a transparent status bar.
     */
    public static void setStatusBarTransparent(Activity activity) {
        initWindow(activity);
        activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * Lets the screen's content run under the status bar.
     */
    public static void initWindow(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
