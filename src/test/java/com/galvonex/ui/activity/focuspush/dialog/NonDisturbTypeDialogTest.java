/*
 * Checks the do-not-disturb type dialog against a local app server in a Robolectric test. It signs
 * a user in, shows the dialog, and clicks the settings row, which only calls the given callback.
 * It then clicks the meeting option, which sends the new state over the network and closes the
 * dialog once the reply arrives. With the main looper paused, that reply is only delivered when
 * the test idles the looper, so the test polls until the dialog closes and then reads the server
 * and the local user store.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import app.prefs.StoreProvider;
import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NonDisturbTypeDialogTest {

    /** Choosing "in a meeting" switches the state on the server, keeps it with its setting and closes the dialog. */
    @Test
    public void theMeetingOptionSwitchesTheState() throws Exception {
        // The network layer needs an application context before any request, and the login token
        // must be set before the dialog's request so that the server can tie the state change to
        // "eve".
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        AppServer.start();
        AppServer.get().addUser("eve", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("eve", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array, because the lambda can only write to a captured variable through an
        // effectively final reference.
        boolean[] settingAsked = {false};
        NonDisturbTypeDialog dialog = new NonDisturbTypeDialog(activity, () -> settingAsked[0] = true);
        dialog.show();
        assertEquals("In a meeting, for 1h", ((TextView) dialog.findViewById(R.id.tv_meeting_detail)).getText().toString());
        // The settings row reports through the callback and leaves the dialog open, so the option
        // click below still has a dialog to act on.
        dialog.findViewById(R.id.ll_disturb_setting).performClick();
        assertTrue(settingAsked[0]);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.ll_meeting_opt).performClick();
        // Up to 300 rounds of a 10 ms sleep, about 3 seconds, give the request thread time to
        // answer. Each idle runs the callbacks it posted to the paused main looper.
        for (int i = 0; i < 300 && dialog.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        assertEquals("meeting", AppServer.get().userStatus.get("eve").getString("dutyState"));
        assertEquals("meeting", StoreProvider.userStore().getString("focus_push_state"));
        // The saved setting "60" is checked together with the "meeting" state.
        assertEquals("60", StoreProvider.userStore().getString("focus_push_setting"));
    }
}
