/*
 * Runs DesktopLoginStatusActivity against AppServer using a real login through NetManager. signIn
 * starts the server, adds the user, logs in and installs the returned token and secret. It then
 * seeds two desktop sessions and clears any stored status so the mute state starts from the server
 * default. The looper is paused and network replies arrive on other threads, so waitFor alternates
 * short sleeps with main-looper idles until a condition holds.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DesktopLoginStatusActivityTest {

    @Before
    public void signIn() throws Exception {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        AppServer.start();
        AppServer.get().addUser("dan", "pw");
        // The login request runs synchronously, and its result carries the token and secret that
        // later calls must send.
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("dan", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        AppServer.get().desktopSessions.put("dan", new JSONObject().put("sessions", new JSONArray()
                .put(new JSONObject().put("id", "s1")).put(new JSONObject().put("id", "s2"))));
        AppServer.get().userStatus.remove("dan");
    }

    /**
     * Polls at most 1000 times with 10 ms sleeps, about ten seconds, and returns quietly on
     * timeout, so callers assert the condition afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Muting the phone is stored on the server; signing the desktops out ends their sessions and closes the screen. */
    @Test
    public void muteThePhoneAndSignTheDesktopsOut() throws Exception {
        DesktopLoginStatusActivity activity = Robolectric.buildActivity(DesktopLoginStatusActivity.class).setup().get();
        assertNotNull(activity.getPackageManager().resolveActivity(new Intent(activity, DesktopLoginStatusActivity.class), 0)); // the manifest declares it
        ImageView mute = activity.findViewById(R.id.iv_phone_mute);
        // The mute button stays disabled until the status has loaded, so waiting on isEnabled
        // ensures the click below acts on loaded data.
        waitFor(mute::isEnabled);
        assertFalse(mute.isSelected());
        mute.performClick();
        waitFor(mute::isSelected);
        // A selected mute button is stored on the server as mobilePush false.
        assertFalse(AppServer.get().userStatus.get("dan").getBoolean("mobilePush"));

        activity.findViewById(R.id.tv_exit_desktops).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Signing the desktops out empties the server's session array, and the screen closes.
        assertEquals(0, AppServer.get().desktopSessions.get("dan").getJSONArray("sessions").length());
    }

    /** A desktop sign-in change (push "login_status") reloads the sessions; with none left the screen closes. */
    @Test
    public void aLoginChangeWithNoDesktopLeftClosesTheScreen() throws Exception {
        DesktopLoginStatusActivity activity = Robolectric.buildActivity(DesktopLoginStatusActivity.class).setup().get();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_DESKTOP_LOGIN_CHANGE"));
        // A fixed wait then an idle gives the first reload time to finish; with two sessions still
        // present the screen must stay open.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // Empties the server's sessions so the next broadcast's reload finds none.
        AppServer.get().desktopSessions.get("dan").put("sessions", new JSONArray());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_DESKTOP_LOGIN_CHANGE"));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
