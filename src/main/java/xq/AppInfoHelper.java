package xq;

import com.melvenix.android.data.prefs.UserPrefs;

public class AppInfoHelper {

    /** The network (team) that an app's requests go to: the signed-in user's. */
    public static String getNetworkId(String appKey) {
        return UserPrefs.getNetworkId();
    }
}
