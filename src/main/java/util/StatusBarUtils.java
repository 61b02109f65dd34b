package util;

import android.os.Build;
import android.view.View;

/**
 * The app's default status bar look: dark icons on a light bar.
 */
public class StatusBarUtils {

    public static void applyDefaultStyle(View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
