package com.dornemex.eas.eclite.ui;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.web.view.SampleWebView;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.push.Pushes;
import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The light app's page: its address from the server, retried; the expiry dialog's reminder to the admin and the banner; the menu's forward. */
@RunWith(RobolectricTestRunner.class)
public class NewsWebViewActivityTest {

    @After
    public void letRequestsFinish() throws Exception {
        Pushes.idle(500);
    }

    private static NewsWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(NewsWebViewActivity screen) {
        return (WebView) ((SampleWebView) screen.findViewById(R.id.act_web_swv)).getWebControl().getWebView();
    }

    private static Intent appPage(String appId, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class)
                .putExtra("extra_xtmenu", new XtMenu(appId, name, null));
    }

    @Test
    public void anAppsPageIsAskedOfTheServerAndLoadedUnderItsName() throws Exception {
        Pushes.signIn("nora");
        NewsWebViewActivity screen = open(appPage("a1", "Sales"));
        WebView web = webView(screen);
        Pushes.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/lightapp/a1?ticket="));
        assertEquals("Sales", ((TextView) screen.findViewById(R.id.titlebar_title)).getText().toString());
    }

    @Test
    public void anAddressTheServerRefusesShowsTheErrorAfterTheRetries() throws Exception {
        Pushes.signIn("nora");
        NetManager.getInstance().setTokenWithSecret("expired", "expired");
        try {
            NewsWebViewActivity screen = open(appPage("a1", "Sales"));
            Pushes.runUntil(() -> screen.findViewById(R.id.light_app_error).isShown());
            assertTrue(screen.findViewById(R.id.light_app_error).isShown());
            assertNull(shadowOf(webView(screen)).getLastLoadedUrl());
        } finally {
            Pushes.signIn("nora");
        }
    }

    @Test
    public void theUserOfAnExpiredAppRemindsItsAdmin() throws Exception {
        Pushes.signIn("olga");
        AppServer.get().addUser("adam", "pw");
        JSONObject status = new JSONObject().put("appName", "Expenses").put("expired", true).put("fromType", 4)
                .put("managerId", AppServer.get().personId("adam"));
        AppServer.get().core.appStatuses.put("a2", status);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class)
                .putExtra("light_app_id", "a2").putExtra("webviewUrl", "https://news.example/a2");
        NewsWebViewActivity screen = open(intent);
        Pushes.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.app_expired_4), ((TextView) dialog.findViewById(R.id.mydialog_content)).getText().toString());
        TextView remind = dialog.findViewById(R.id.mydialog_btn_right);
        assertEquals(screen.getString(R.string.remind_admin), remind.getText().toString());
        remind.performClick();
        assertTrue(screen.isFinishing());

        Pushes.runUntil(() -> status.optBoolean("notified") && adminHeard("Expenses"));
        assertTrue(status.optBoolean("notified"));
        assertTrue(adminHeard("Expenses"));

        NewsWebViewActivity again = open(intent);
        Pushes.runUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(again.getString(R.string.already_notify_app_manager),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_content)).getText().toString());
    }

    @Test
    public void theMenuForwardsThePageIntoAChat() throws Exception {
        Pushes.signIn("nora");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class)
                .putExtra("webviewUrl", "https://news.example/n1").putExtra("titleName", "Weekly news");
        String kept = Me.get().id;
        try {
            // signed out: refresh, share, open in browser
            Me.get().id = null;
            assertEquals(3, ((ViewGroup) open(intent).getTitleBar().getPopUpWindow().getContentView()).getChildCount());

            Me.get().id = AppServer.get().personId("nora");
            NewsWebViewActivity screen = open(intent);
            screen.findViewById(R.id.titlebar_btn_popup).performClick();
            PopupWindow menu = screen.getTitleBar().getPopUpWindow();
            assertTrue(menu.isShowing());
            TextView forward = (TextView) ((ViewGroup) menu.getContentView()).getChildAt(1);
            assertEquals(screen.getString(R.string.webview_foward), forward.getText().toString());
            forward.performClick();
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(DialogShareChoiceActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("3", started.getStringExtra("shareType"));
            assertEquals("https://news.example/n1", started.getStringExtra("webpageUrl"));
        } finally {
            Me.get().id = kept;
        }
    }

    @Test
    public void aClosedExpiryBannerStaysClosedForThatApp() throws Exception {
        AppServer.start();
        AppServer.get().core.appStatuses.put("a3", new JSONObject().put("appName", "Travel").put("lastDay", 5));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class)
                .putExtra("light_app_id", "a3").putExtra("webviewUrl", "https://news.example/a3");
        NewsWebViewActivity screen = open(intent);
        Pushes.runUntil(() -> screen.findViewById(R.id.light_app_expire_tip).isShown());
        assertTrue(((TextView) screen.findViewById(R.id.tv_last_day)).getText().toString().contains("5"));
        screen.findViewById(R.id.iv_close).performClick();
        assertFalse(screen.findViewById(R.id.light_app_expire_tip).isShown());

        NewsWebViewActivity again = open(intent);
        Pushes.idle(1000);
        assertFalse(again.findViewById(R.id.light_app_expire_tip).isShown());
    }

    private static boolean adminHeard(String appName) {
        for (List<JSONObject> messages : AppServer.get().chat.messages.values()) {
            for (JSONObject message : messages) {
                if (message.optString("content").endsWith(appName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
