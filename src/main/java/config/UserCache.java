package config;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.data.prefs.UserPrefs;

/**
 * The signed-in user's ids and open token under the keys that its callers name, read where sign-in
 * keeps them: the ids in Me, the token (the session's, which signing out clears; null when none) in UserPrefs.
 */
public class UserCache {

    private static UserCache instance;

    public static synchronized UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    public String getString(String key) {
        switch (key) {
            case "open_eid":
                return Me.get().open_eid;
            case "xt_me_id":
                return Me.get().id;
            case "xt_openId":
                return Me.get().openId;
            case "openToken":
                return TextUtils.isEmpty(UserPrefs.getToken()) ? null : UserPrefs.getToken();
            default:
                return null;
        }
    }

    public String getUserId() {
        return getString("xt_me_id");
    }

    public String getOpenToken() {
        return getString("openToken");
    }
}
