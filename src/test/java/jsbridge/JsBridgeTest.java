/*
 * Sends calls from the web screen's page through PageCalls and checks both the answers and what
 * the calls change: the title bar, the web view's settings, the clipboard, started screens, back
 * presses and stored settings. setUp builds the web screen with one page URL, and each test then
 * makes its calls through call and reads success, error, errorCode or data from the answer.
 * Failures are answered to the page rather than closing the screen. A call that waits on another
 * screen is answered after that screen's result is fed back and the main looper is idled.
 */
package jsbridge;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls from a page of the web screen through its web control, and their answers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JsBridgeTest {
    private WebActivity activity;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private JSONObject call(String name, String params) throws Exception {
        return PageCalls.call(activity, name, params);
    }

    /**
     * Finds the web view inside the screen's window on each use instead of keeping a reference to
     * it.
     */
    private WebView webView() {
        return PageCalls.findWebView(activity.getWindow().getDecorView());
    }

    @Test
    public void anUnknownNameIsAnsweredWithAnError() throws Exception {
        JSONObject answer = call("noSuchCall", "{}");
        assertEquals("false", answer.getString("success"));
        // An unknown name is answered as failed, with an error that names the call.
        assertTrue(answer.getString("error").contains("noSuchCall"));
    }

    @Test
    public void aFailingOperationAnswersItsErrorAndTheScreenStays() throws Exception {
        JSONObject answer = call("setHomeTabBadge", "{\"badgeNumber\": 3}");
        assertEquals("false", answer.getString("success"));
        // The error names the delegate the host screen lacks, and the screen stays open.
        assertTrue(answer.getString("error").contains("IHomeTabBadgeDelegate"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void getLanguageAnswersTheClientLanguage() throws Exception {
        assertEquals("zh-CN", call("getLanguage", null).getJSONObject("data").getString("language"));
    }

    @Test
    public void getPersonInfoAnswersTheSignedInUser() throws Exception {
        // Each answered field comes from the signed-in user record set here.
        Me.signIn(new JSONObject().put("id", "p1").put("name", "Ann").put("openId", "o1").put("eid", "e1").put("companyName", "Acme Ltd"));
        JSONObject data = call("getPersonInfo", null).getJSONObject("data");
        assertEquals("Ann", data.getString("name"));
        assertEquals("Acme Ltd", data.getString("companyName"));
        assertEquals("o1", data.getString("openId"));
        assertEquals("e1", data.getString("eid"));
    }

    @Test
    public void titleCallsChangeTheScreensTitleBar() throws Exception {
        assertEquals("true", call("setWebViewTitle", "{\"title\": \"Orders\"}").getString("success"));
        assertEquals("Orders", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        call("setWebViewTitleBar", "{\"isShow\": false}");
        // Hiding the title bar makes isShown false.
        assertFalse(activity.getTitleBar().isShown());
    }

    @Test
    public void disableUseWideViewPortTurnsTheWideViewportOff() throws Exception {
        // Wide viewport starts on, so the false afterwards comes from the call.
        assertTrue(webView().getSettings().getUseWideViewPort());
        call("disableUseWideViewPort", "{}");
        assertFalse(webView().getSettings().getUseWideViewPort());
    }

    @Test
    public void phoneCallOpensTheDialerAndAnEmptyNumberFails() throws Exception {
        assertEquals("true", call("phoneCall", "{\"phone\": \"12345\"}").getString("success"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The dialer intent carries the number as a tel: URI.
        assertEquals("tel:12345", dial.getDataString());
        JSONObject answer = call("phoneCall", "{\"phone\": \"\"}");
        // An empty number is refused with the phone_is_empty message instead of opening the
        // dialer.
        assertEquals(activity.getString(R.string.phone_is_empty), answer.getString("error"));
    }

    @Test
    public void clipBoardSetsAndGetsTheText() throws Exception {
        call("clipBoard", "{\"type\": \"setString\", \"string\": \"a b\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("a b", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The text is read back encoded, so the space set earlier is answered as a plus sign.
        assertEquals("a+b", call("clipBoard", "{\"type\": \"getString\"}").getJSONObject("data").getString("string"));
        // Any type other than setString or getString fails.
        assertEquals("false", call("clipBoard", "{\"type\": \"other\"}").getString("success"));
    }

    @Test
    public void selectMobileContactAnswersThatItIsOff() throws Exception {
        JSONObject answer = call("selectMobileContact", "{}");
        assertEquals(activity.getString(R.string.tip_local_contact_js_api_off), answer.getString("error"));
    }

    @Test
    public void loadUrlOpensAnotherWebScreen() throws Exception {
        call("loadUrl", "{\"url\": \"https://apps.example/b\", \"title\": \"B\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        WebParams params = (WebParams) started.getSerializableExtra("WebParams");
        assertEquals("https://apps.example/b", params.getUrlParams());
        // Without a url the call is answered with error code 1.
        assertEquals("1", String.valueOf(call("loadUrl", "{}").getInt("errorCode")));
    }

    @Test
    public void reloadWebViewReloadsThePage() throws Exception {
        call("reloadWebView", "{\"clearCache\": true}");
        // With clearCache true the call clears the web view's cache as well as reloading the page
        // once.
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        assertTrue(shadowOf(webView()).wasClearCacheCalled());
    }

    @Test
    public void setCallBackDataFailsWithoutAHostThatTakesIt() throws Exception {
        assertEquals("false", call("setCallBackData", "{\"callBackData\": \"x\"}").getString("success"));
    }

    @Test
    public void getWorkBenchAppLineAnswersTheLineSetting() throws Exception {
        assertTrue(call("getWorkBenchAppLine", "{}").getJSONObject("data").has("isDoubleLine"));
    }

    @Test
    public void defCloseAnswersTheBackPressInsteadOfClosing() throws Exception {
        // With intercept true the back press goes to the page and the screen stays open; intercept
        // false brings back the normal close.
        call("defClose", "{\"intercept\": true}");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        call("defClose", "{\"intercept\": false}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getFeaturesAnswersEachAskedFeature() throws Exception {
        JSONObject data = call("getFeatures", "{\"features\": [\"ext\", \"filePreview\"]}").getJSONObject("data");
        // Each asked feature gets its own key in the data, and ext is answered as 0.
        assertEquals(0, data.getInt("ext"));
        assertTrue(data.has("filePreview"));
        // A call without params has no feature list and fails.
        assertEquals("false", call("getFeatures", null).getString("success"));
    }

    @Test
    public void getWaterMarkTextAnswersTheTeamsWatermark() throws Exception {
        JSONObject data = call("getWaterMarkText", null).getJSONObject("data");
        assertTrue(data.has("lightAppWaterMarkEnable"));
    }

    @Test
    public void configPortalNeedsTheWorkbenchsConfigListener() throws Exception {
        // All five portal calls fail on this screen, each error naming its call, and passing name
        // as the message shows which call failed.
        for (String name : new String[]{"configPortal", "setPortalList", "changePortal", "showPortalHeader", "hidePortalHeader"}) {
            JSONObject answer = call(name, "{}");
            assertEquals(name, "false", answer.getString("success"));
            assertTrue(answer.getString("error").contains(name));
        }
    }

    @Test
    public void stopLocationWithoutAFixAnswersAnError() throws Exception {
        // With no location fix, stopping is refused with the js_bridge_11 message.
        assertEquals(activity.getString(R.string.js_bridge_11), call("stopLocation", "{}").getString("error"));
    }

    @Test
    public void startSignFeedbackOpensTheFeedbackScreenAndAnswersItsResult() throws Exception {
        // No answer comes at once; the feedback screen's RESULT_OK is answered as success after
        // idling.
        assertEquals(null, call("startSignFeedback", "{\"signId\": \"s1\", \"feedbackType\": \"late\"}"));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MobileCheckInFeedbackActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = PageCalls.answer(activity);
        assertEquals("true", answer.getString("success"));
    }

    @Test
    public void getWiFiAnswersTheConnectedNetwork() throws Exception {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi must be on, hold connection info and be the active connected network for the call
        // to list it.
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Office");
        shadowOf(info).setBSSID("1:2a:3:4b:5:6");
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject net = call("getWiFi", "{}").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("Office", net.getString("ssid"));
        // Each part of the BSSID is padded to two hex digits, so 1 becomes 01 and 3 becomes 03.
        assertEquals("01:2a:03:4b:05:06", net.getString("bssid"));
    }

    @Test
    public void commonRouteOpensARoutedScreenAndAnUnknownOneFails() throws Exception {
        // A known route opens and answers success, while an unknown route and a missing uri both
        // fail.
        assertEquals("true", call("commonRoute", "{\"uri\": \"cloudhub://web/new\"}").getString("success"));
        assertEquals("false", call("commonRoute", "{\"uri\": \"cloudhub://no/such\"}").getString("success"));
        assertEquals("false", call("commonRoute", "{}").getString("success"));
    }

    @Test
    public void setWorkBenchAppLineSetsWhatGetWorkBenchAppLineAnswers() throws Exception {
        call("setWorkBenchAppLine", "{\"isDoubleLine\": true}");
        // The value set is kept and read back by getWorkBenchAppLine.
        assertTrue(call("getWorkBenchAppLine", "{}").getJSONObject("data").getBoolean("isDoubleLine"));
        call("setWorkBenchAppLine", "{\"isDoubleLine\": false}");
        assertFalse(call("getWorkBenchAppLine", "{}").getJSONObject("data").getBoolean("isDoubleLine"));
    }

    @Test
    public void getAcqParamsAnswersTheAskedKeysOfTheColleagueData() throws Exception {
        // Before the colleague data setting exists, the call fails.
        assertEquals("false", call("getAcqParams", "{\"keys\": [\"a\"]}").getString("success"));
        app.prefs.TeamConfig.setStringSetting("colleague_data_json", "{\"a\": 1, \"b\": 2}");
        JSONObject data = call("getAcqParams", "{\"keys\": [\"a\", \"c\"]}").getJSONObject("data");
        assertEquals(1, data.getInt("a"));
        // Only asked keys are answered, so a is copied and b is left out because it was not asked.
        assertFalse(data.has("b"));
    }
}
