/*
 * Routes scanned text bound to one activity: an http or https address opens in the light-app web
 * container, and anything else is shown in a plain dialog.
 */
package com.galvonex.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Acts on a scanned code: a web address opens in the web container, other text is shown.
 */
public class ScanSuccessUtil {
    private final Activity activity;

    public ScanSuccessUtil(Activity activity) {
        this.activity = activity;
    }

    public void handleResult(String result) {
        // An empty result is ignored. A finishing activity is also skipped, since a dialog cannot
        // be shown on one.
        if (TextUtils.isEmpty(result) || activity.isFinishing()) {
            return;
        }
        String scheme = Uri.parse(result.trim()).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            LightAppUIHelper.goToUrl(activity, result.trim());
        } else {
            // The dialog shows the text untrimmed, exactly as scanned.
            new AlertDialog.Builder(activity)
                    .setMessage(result)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
