package com.galvonex.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ten.cyzj.R;

import common.ToastUtils;

/**
 * Takes the user to the app's page in the device's app store, where a newer version is had.
 */
public class AppUpdater {

    private final Activity activity;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    /** showTip: tell the user when no app store can open the page. */
    public void checkUpdate(boolean showTip) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            if (showTip) {
                ToastUtils.showToast(activity, R.string.meeting_toast_no_store);
            }
        }
    }
}
