package app.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;

import util.SpStore;

/**
 * Settings of the signed-in account, kept in the SpStore "account_service", and whether anyone is
 * signed in.
 */
public class AccountService {

    private static SpStore store;

    public static SpStore getInstance() {
        if (store == null) {
            store = new SpStore("account_service");
        }
        return store;
    }

    public static boolean isSpecialAttentionEnabled() {
        return getInstance().getBoolean("specialAttention", false);
    }

    /**
     * Signed in once sign-in has stored a token.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(UserPrefs.getToken());
    }
}
