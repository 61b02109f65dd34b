package thirdlogin;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.ten.cyzj.R;

import common.ToastUtils;

/**
 * Stand-in for the third-party sign-in SDKs (WeChat sign-in), a sign-in service that is not rebuilt:
 * it checks whether the other app is installed, as the SDK does, and says so when it is not; there
 * is no SDK to hand the sign-in to.
 */
public class ThirdPartyLoginManager {
    private static final ThirdPartyLoginManager INSTANCE = new ThirdPartyLoginManager();

    public static ThirdPartyLoginManager getInstance() {
        return INSTANCE;
    }

    /** The sign-in of one kind; 1 is WeChat. */
    public ThirdPartyLogin getLogin(int type) {
        return new ThirdPartyLogin("com.tencent.mm", R.string.login_type_we_chat);
    }

    public static class ThirdPartyLogin {
        private final String packageName;
        private final int nameRes;

        ThirdPartyLogin(String packageName, int nameRes) {
            this.packageName = packageName;
            this.nameRes = nameRes;
        }

        /** Whether the other app is there to sign in with; tells the user when it is not. */
        public boolean canLogin(Activity activity) {
            if (isInstalled(activity, packageName)) {
                return true;
            }
            ToastUtils.show(activity, activity.getString(R.string.login_app_not_installed, activity.getString(nameRes)));
            return false;
        }

        public void login() {
        }
    }

    static boolean isInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
