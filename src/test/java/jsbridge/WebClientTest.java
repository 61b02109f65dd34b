/*
 * Tests the WebViewClient and WebChromeClient that WebActivity puts on its WebView by calling
 * their callbacks directly, as the web view would. setUp builds the activity, finds the WebView
 * through PageCalls.findWebView and takes the installed client from its shadow. The cases are: a
 * certificate error asks through a dialog; link routing keeps web links in the page, starts other
 * schemes as intents and turns androidinterface URLs into bridge calls; a finished page gets the
 * ready script and a token cookie; HTTP errors are reported to the local AppServer; and a page's
 * confirm asks the user.
 */
package jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Map;

import appserver.AppServer;
import config.UserCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screen's client: the page events that the web view hands to the app's web client logic.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebClientTest {
    private WebActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        webView = PageCalls.findWebView(activity.getWindow().getDecorView());
        client = shadowOf(webView).getWebViewClient();
    }

    /**
     * Only the URL varies. The rest describes a main-frame GET with a user gesture, no redirect
     * and no headers, the least a WebResourceRequest must answer.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aCertificateErrorAsksWhetherToGoOn() {
        // A one-element array lets the anonymous handler record that proceed() was called.
        boolean[] proceeded = new boolean[1];
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        }, new SslError(SslError.SSL_EXPIRED, (android.net.http.SslCertificate) null, "https://apps.example/a"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_ssl_expired), ((TextView) dialog.findViewById(R.id.mydialog_content)).getText().toString());
        // The dialog's right button is the one that goes on, and it ends in the handler's
        // proceed().
        dialog.findViewById(R.id.mydialog_btn_right).performClick();
        assertTrue(proceeded[0]);
    }

    @Test
    public void linksOfOtherAppsOpenThemAndBridgeLinksCallTheBridge() throws Exception {
        // A web link of another page returns false, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://apps.example/b")));
        // A link with another scheme returns true and is started as an activity whose data is the
        // same URI, unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("otherapp://open?x=1")));
        assertEquals("otherapp://open?x=1", shadowOf(activity).getNextStartedActivity().getDataString());

        String call = new JSONObject().put("name", "getLanguage").put("callbackId", "u1").toString();
        assertTrue(client.shouldOverrideUrlLoading(webView, request("androidinterface://call?data=" + Uri.encode(call))));
        // The bridge answers through the main looper, so the looper is idled before the answer is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getLanguage answers "zh-CN" in this environment.
        assertEquals("zh-CN", PageCalls.answer(activity).getJSONObject("data").getString("language"));
    }

    @Test
    public void aFinishedPageHearsTheBridgeIsReadyAndGetsTheUsersToken() {
        com.melvenix.android.data.prefs.UserPrefs.setToken("t1", "s");
        webView.loadUrl("https://apps.example/a");
        client.onPageFinished(webView, "https://apps.example/a");
        // The ready signal reaches the page as evaluated JavaScript that contains
        // AndroidInterfaceReady.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("AndroidInterfaceReady"));
        // The cookie for the page's URL holds only the token, "openToken=t1". The secret set with
        // it doesn't appear.
        assertEquals("openToken=t1", CookieManager.getInstance().getCookie("https://apps.example/a"));
        com.melvenix.android.data.prefs.UserPrefs.setToken("", "");
    }

    @Test
    public void anHttpErrorOfAPageIsReported() throws Exception {
        AppServer.start();
        // The count is taken first, so the new report is found at index before even if earlier
        // tests left reports behind.
        int before = AppServer.get().web.errorReports.size();
        client.onReceivedHttpError(webView, request("https://apps.example/missing"),
                new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, new ByteArrayInputStream(new byte[0])));
        // The report arrives off the test thread, so this polls up to 100 times at 50 ms, about
        // five seconds, until the list grows.
        for (int i = 0; i < 100 && AppServer.get().web.errorReports.size() == before; i++) {
            Thread.sleep(50);
        }
        // The status code 404 is reported as the string "404".
        assertEquals("404", AppServer.get().web.errorReports.get(before).getString("errorCode"));
    }

    /** A page's confirm shows a dialog, and its OK goes back to the page. */
    @Test
    public void aPagesConfirmAsksTheUser() {
        // A one-element array carries the dialog's outcome out of the JsResult's receiver.
        boolean[] confirmed = new boolean[1];
        // The JsResult's receiver records getResult(), which is true once the confirm is accepted.
        JsResult result = new JsResult(done -> confirmed[0] = done.getResult());
        shadowOf(webView).getWebChromeClient().onJsConfirm(webView, "https://apps.example/a", "Delete?", result);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right).performClick();
        assertTrue(confirmed[0]);
    }
}
