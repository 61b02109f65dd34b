package extgroup;

import app.prefs.AppPrefs;

/**
 * The account side of the app's group features: whether a user is signed in, and so whether the
 * account's data (messages, check-in, sync) is there to work on.
 */
public class ExtGroupApi {

    public static boolean isLoggedIn() {
        return AppPrefs.isLogin();
    }

    public static boolean isAvailable() {
        return isLoggedIn();
    }
}
