package sk;

import android.content.Context;

/**
 * Told when the account is unregistered.
 */
public interface AccountService {

    void parseAccountUnRegister(Context context);
}
