/*
 * Checks calls answered from what the phone reports or what the app server returns. Calls answered
 * at once are read from PageCalls.call. A call that goes to the server is sent with callback id
 * cb, and callServer polls for its answer until it reaches the page.
 */
package jsbridge;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first commit's operations that answer the page with what the phone or the server knows.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InfoOperationsTest {
    private WebActivity activity;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Makes the call and waits for the server's answer to reach the page. */
    private JSONObject callServer(String name, String params) throws Exception {
        PageCalls.send(activity, name, params, "cb");
        JSONObject answer = null;
        // It runs up to 100 rounds of 50 ms, about five seconds in all, and idles the main looper
        // each round so that a reply posted from another thread is delivered. It returns null if
        // nothing arrives.
        for (int i = 0; i < 100 && answer == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            answer = PageCalls.answer(activity);
        }
        return answer;
    }

    @Test
    public void getPhoneOSInfoAnswersThePhonesNameAndSystem() throws Exception {
        JSONObject data = PageCalls.call(activity, "getPhoneOSInfo", null).getJSONObject("data");
        // The phone name only has to end with the model, so anything before the model is not
        // checked.
        assertTrue(data.getString("phoneName").endsWith(Build.MODEL));
        assertEquals("Android " + Build.VERSION.RELEASE, data.getString("phoneOsVersion"));
    }

    @Test
    public void defHomeMainTitleBarIsRefusedWhereTheScreenHasNoHomeTitleBar() throws Exception {
        // The whole table of DefaultBridgeModule is the one the page reaches.
        JSONObject answer = PageCalls.call(activity, "defHomeMainTitleBar", "{}");
        assertEquals("false", answer.getString("success"));
        assertTrue(answer.getString("error").contains("IWebViewOperation"));
    }

    @Test
    public void getAdminOpenIdAnswersTheNetworksAdministrators() throws Exception {
        AppServer.start();
        // Admins are kept per network id, and the user signs in with that same id as eid.
        AppServer.get().web.networkAdmins.put("n1", new JSONObject().put("adminOpenIds", "o1,o2"));
        Me.signIn(new JSONObject().put("id", "p1").put("eid", "n1"));
        try {
            assertEquals("o1,o2", callServer("getAdminOpenId", null).getJSONObject("data").getString("adminOpenIds"));
        } finally {
            // Removing the entry in finally keeps it from remaining on the server for later tests,
            // even when the assertion fails.
            AppServer.get().web.networkAdmins.remove("n1");
        }
    }
}
