/*
 * Robolectric tests of the sign-in screen against the in-memory app server, which starts once for
 * the class with the user "ann". A right password finishes the screen, opens home and stores the
 * token and person in the prefs, the Me model and the user cache. A wrong password keeps the
 * screen open with an error and leaves the token as it was. An extra can pick the email form.
 */
package com.galvonex.account.login;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import config.UserCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in: the form's request reaches the server; success stores the token and opens home. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server only on the first call in the JVM and sets the system property that
        // points the app at it.
        AppServer.start();
        AppServer.get().addUser("ann", "secret");
    }

    /**
     * Builds the screen, fills the form as "ann" and clicks submit.
     */
    private static LoginActivity submit(Intent intent, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.login_account)).setText("ann");
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_submit).performClick();
        // The reply is handled on another thread, so each round sleeps and then idles the main
        // looper. The loop stops when submit is enabled again, the screen finishes, or after 500
        // rounds of 10 ms (about 5 seconds).
        for (int i = 0; i < 500 && !activity.findViewById(R.id.login_submit).isEnabled() && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void signInStoresTokenAndOpensHome() throws Exception {
        LoginActivity activity = submit(new Intent(), "secret");
        assertTrue(activity.isFinishing());
        assertEquals(HomeMainFragmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserPrefs.getToken().length() > 0);
        assertEquals("ann", Me.get().name);
        assertTrue(new JSONObject(UserPrefs.getMe()).optString("id").length() > 0);
        // The cache must hold the same token the prefs hold, and the person id that Me holds.
        assertEquals(UserPrefs.getToken(), UserCache.getInstance().getOpenToken());
        assertEquals(Me.get().id, UserCache.getInstance().getUserId());
    }

    @Test
    public void wrongPasswordStaysWithError() throws Exception {
        // Taken before the attempt because another test may already have stored a token.
        String token = UserPrefs.getToken();
        LoginActivity activity = submit(new Intent(), "nope");
        assertTrue(!activity.isFinishing());
        // The same text that the server's /account/login refusal sends.
        assertEquals("wrong user name or password", ((TextView) activity.findViewById(R.id.login_error)).getText().toString());
        assertEquals(token, UserPrefs.getToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsTheNamedForm() {
        // The extra names the form by the fragment's simple class name.
        Intent intent = new Intent().putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, EmailLoginFragment.class.getSimpleName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.login_account_email), ((EditText) activity.findViewById(R.id.login_account)).getHint().toString());
    }
}
