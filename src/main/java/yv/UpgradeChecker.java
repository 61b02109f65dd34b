package yv;

import android.app.Activity;
import android.widget.Toast;

import common.ResourceUtils;

/**
 * Checks for a newer app. The app is installed from outside and no update service can be had
 * here, so the check says which version runs.
 */
public class UpgradeChecker {
    private final Activity activity;

    public UpgradeChecker(Activity activity) {
        this.activity = activity;
    }

    public void check(boolean silent) {
        if (!silent) {
            Toast.makeText(activity, ResourceUtils.AppVersion.getVersionName(), Toast.LENGTH_SHORT).show();
        }
    }
}
