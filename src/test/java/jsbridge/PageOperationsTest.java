/*
 * Drives page operations through PageCalls.call on a WebActivity built by Robolectric, then checks
 * either the JSON answer the page got or the Android state the operation changed: window flags,
 * toasts, orientation, finishing, started activities and stored settings. The looper is paused, so
 * nothing posted runs until PageCalls.call idles the main looper before it reads the answer. setUp
 * opens a screen for light app "a1", and tests that need a second screen or app call open again.
 * Failed calls are checked through a "success" value read as the string "false".
 */
package jsbridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.ui.fragment.app.WorkBenchFragment;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.prefs.TeamConfig;
import common.LoadingDialogManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page operations that DefaultBridgeModule names beyond the first commit's files, called from
 * a page of the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PageOperationsTest {
    /**
     * Screen for app "a1" built in setUp; most tests call through it, and some end it by finishing
     * it.
     */
    private WebActivity activity;

    @Before
    public void setUp() {
        // Runs before open, so the holder already holds the application while the screen is
        // created.
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        activity = open("a1");
    }

    private WebActivity open(String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        // The app id set here is what keeps storage apart in storageKeepsEachLightAppsOwnItems,
        // where screens for "a1" and "a2" each keep their own "k".
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a")
                .setAppId(appId).setTitle("A").build());
        // setup() takes the screen through create, start and resume, so its web view and
        // "AndroidInterface" exist before PageCalls looks them up.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private JSONObject call(WebActivity on, String name, String params) throws Exception {
        return PageCalls.call(on, name, params);
    }

    @Test
    public void getNetworkTypeAnswersTheConnection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected wifi network must be answered as "wifi" under data.network_type.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", call(activity, "getNetworkType", null).getJSONObject("data").getString("network_type"));
    }

    @Test
    public void closeAndCloseWebViewFinishTheScreen() throws Exception {
        call(activity, "close", null);
        assertTrue(activity.isFinishing());
        // A second screen is opened because the first one is already finishing after "close".
        WebActivity other = open("a1");
        call(other, "closeWebView", null);
        assertTrue(other.isFinishing());
    }

    @Test
    public void checkJsApiAnswersWhichNamesTheTableHolds() throws Exception {
        // A dotted name such as "storage.clear" answers true like a plain one, while an unknown
        // name still gets its own false entry instead of being dropped.
        JSONObject data = call(activity, "checkJsApi", "{\"jsApiList\": [\"getLanguage\", \"storage.clear\", \"noSuch\"]}")
                .getJSONObject("data");
        assertTrue(data.getBoolean("getLanguage"));
        assertTrue(data.getBoolean("storage.clear"));
        assertFalse(data.getBoolean("noSuch"));
    }

    @Test
    public void showLoadingShowsAndHidesTheLoadingDialog() throws Exception {
        // The loading dialog is read from a shared instance, so the second call must hide the same
        // dialog the first one showed.
        call(activity, "showLoading", "{\"text\": \"Wait\"}");
        assertTrue(LoadingDialogManager.getInstance().isShowing());
        call(activity, "showLoading", "{\"isShow\": false}");
        assertFalse(LoadingDialogManager.getInstance().isShowing());
    }

    @Test
    public void keepScreenOnSetsAndClearsTheWindowFlag() throws Exception {
        call(activity, "keepScreenOn", "{\"keepScreenOn\": true}");
        // Only the keep-screen-on bit is tested, so other window flags do not affect the result.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call(activity, "keepScreenOn", "{\"keepScreenOn\": false}");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void uiToastShowsTheMessage() throws Exception {
        call(activity, "ui.toast", "{\"message\": \"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // With no message the call is answered with success "false" instead of showing an empty
        // toast.
        assertEquals("false", call(activity, "ui.toast", "{}").getString("success"));
    }

    @Test
    public void storageKeepsEachLightAppsOwnItems() throws Exception {
        // Trace: a1 stores k=v1 and j=v2, a2 stores k=w, a1 removes k and then clears. Both of
        // a1's reads come back null while a2 still reads "w", so remove and clear touch only the
        // calling app's items.
        call(activity, "storage.setItem", "{\"key\": \"k\", \"value\": \"v1\"}");
        call(activity, "storage.setItem", "{\"key\": \"j\", \"value\": \"v2\"}");
        assertEquals("v1", call(activity, "storage.getItem", "{\"key\": \"k\"}").getJSONObject("data").getString("value"));
        WebActivity other = open("a2");
        call(other, "storage.setItem", "{\"key\": \"k\", \"value\": \"w\"}");
        call(activity, "storage.removeItem", "{\"key\": \"k\"}");
        assertTrue(call(activity, "storage.getItem", "{\"key\": \"k\"}").getJSONObject("data").isNull("value"));
        call(activity, "storage.clear", "{}");
        assertTrue(call(activity, "storage.getItem", "{\"key\": \"j\"}").getJSONObject("data").isNull("value"));
        assertEquals("w", call(other, "storage.getItem", "{\"key\": \"k\"}").getJSONObject("data").getString("value"));
    }

    @Test
    public void theWorkbenchPageShowsAndClearsItsCardNoticeAndGetsItsTopPadding() throws Exception {
        // The workbench fragment is hosted in a plain FragmentActivity, and PageCalls finds the
        // first web view in its views.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WorkBenchFragment(), "workbench").commitNow();
        // Two seconds of main-looper time let the fragment's delayed and posted work run before
        // the page calls it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PageCalls.call(home, "cloudoffice.showCardNotify", "{}");
        // Each read uses the opposite default, so the assertion passes only if the call really
        // wrote the setting.
        assertTrue(TeamConfig.getBooleanSetting("cardNotifyShowing", false));
        PageCalls.call(home, "cloudoffice.clearCardNotify", "{}");
        assertFalse(TeamConfig.getBooleanSetting("cardNotifyShowing", true));
        assertTrue(PageCalls.call(home, "ui.webViewPaddingTop", "{}").getJSONObject("data").getDouble("paddingTop") > 0);
        // The same call from a plain web screen fails, so only the workbench page gets a top
        // padding.
        assertEquals("false", call(activity, "ui.webViewPaddingTop", "{}").getString("success"));
    }

    @Test
    public void defbackHoldsTheBackPressByDefault() throws Exception {
        // Empty params turn interception on, so a back press leaves the screen open; "intercept":
        // false lets the next back press finish it.
        call(activity, "defback", "{}");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        call(activity, "defback", "{\"intercept\": false}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gotoLightAppOpensTheAppAtItsPage() throws Exception {
        // The new screen is read from the application's started activities, with the app id and
        // URL carried in its WebParams extra.
        call(activity, "gotoLightApp", "{\"appId\": \"a9\", \"appName\": \"Orders\", \"url\": \"https://apps.example/o\"}");
        WebParams params = (WebParams) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getSerializableExtra("WebParams");
        assertEquals("a9", params.getAppId());
        assertEquals("https://apps.example/o", params.getUrlParams());
        // Without an app id or URL the call is answered with success "false".
        assertEquals("false", call(activity, "gotoLightApp", "{}").getString("success"));
    }

    @Test
    public void rotateUITurnsTheScreen() throws Exception {
        call(activity, "rotateUI", "{\"orientation\": \"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Empty params give back an unspecified orientation, undoing the landscape request.
        call(activity, "rotateUI", "{}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }
}
