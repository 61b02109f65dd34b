package util;

import android.app.Activity;

import com.ten.cyzj.R;

import common.ToastUtils;

/**
 * Stand-in for the WPS sign-in SDK, a sign-in service that is not rebuilt: it says that WPS is
 * not installed when it is not; there is no SDK to hand the sign-in to.
 */
public class WpsLoginHelper {
    public static void login(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("cn.wps.moffice_eng", 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            ToastUtils.show(activity, activity.getString(R.string.login_app_not_installed, activity.getString(R.string.login_type_wps)));
        }
    }
}
