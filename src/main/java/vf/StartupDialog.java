/*
 * Shows a welcome dialog once. A flag in the "startup_dialog" preferences file records that it was
 * shown, so each later show() call returns without a dialog.
 */
package vf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.ten.cyzj.R;

/**
 * The welcome shown once to a user on the workbench; later calls show nothing.
 */
public class StartupDialog {
    private final Activity activity;

    private StartupDialog(Activity activity) {
        this.activity = activity;
    }

    public static StartupDialog create(Activity activity) {
        return new StartupDialog(activity);
    }

    public void show() {
        // A missing or finishing activity cannot host a dialog, so nothing is shown and the flag
        // stays unset.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("startup_dialog", Context.MODE_PRIVATE);
        if (prefs.getBoolean("shown", false)) {
            return;
        }
        // The flag is saved before the dialog appears, so the dialog counts as shown even if the
        // user never dismisses it.
        prefs.edit().putBoolean("shown", true).apply();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.startup_dialog_welcome)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
