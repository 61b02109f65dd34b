package com.melvenix.android.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.melvenix.android.domain.ShareParams;
import com.ten.cyzj.R;

import common.ToastUtils;

/**
 * Stand-in for the WeChat share SDK (a share service that is not rebuilt): it checks whether WeChat
 * is installed, as the SDK does, and says so when it is not; there is no client to hand the picture
 * to.
 */
public class SharedUtil {
    private final Activity activity;

    public SharedUtil(Activity activity) {
        this.activity = activity;
    }

    /** Shares the picture to a WeChat chat, or to the moments when timeline. */
    public void shareImage(Activity activity, boolean timeline, Bitmap bitmap) {
        share(null);
    }

    /** Shares the link (or other content) of the params to WeChat. */
    public void share(ShareParams params) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            ToastUtils.show(activity, activity.getString(R.string.login_app_not_installed, activity.getString(R.string.share_we_chat)));
        }
    }
}
