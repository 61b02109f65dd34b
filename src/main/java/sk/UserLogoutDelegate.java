package sk;

import android.content.Context;

/**
 * Told when the user signs out.
 */
public interface UserLogoutDelegate {

    void parseUserLogout(Context context);
}
