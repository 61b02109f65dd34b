package jsbridge;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.PersonDao;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first commit's operations on the host screen, the other apps and the company, called from a
 * page of the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HostOperationsTest {
    private WebActivity activity;

    @Before
    public void setUp() throws Exception {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Me.signIn(new JSONObject().put("id", "p1").put("name", "Ann").put("eid", "e1"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private JSONObject call(String name, String params) throws Exception {
        return PageCalls.call(activity, name, params);
    }

    @Test
    public void hideWebViewTitleHidesTheTitleBar() throws Exception {
        call("hideWebViewTitle", "{}");
        assertEquals(View.GONE, activity.getTitleBar().getVisibility());
    }

    @Test
    public void hideOptionMenuHidesTheMenuButton() throws Exception {
        activity.getTitleBar().setPopUpBtnStatus(View.VISIBLE);
        call("hideOptionMenu", "{}");
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_btn_popup).getVisibility());
    }

    @Test
    public void gotoAppOpensTheAppsUriWithItsQueryAsExtras() throws Exception {
        call("gotoApp", "{\"data\": \"otherapp://open?order=7\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("otherapp://open", started.getDataString());
        assertEquals("7", started.getStringExtra("order"));
    }

    @Test
    public void gotoChatOpensTheChatOfAKeptPerson() throws Exception {
        PersonDetail person = new PersonDetail();
        person.id = "u7";
        person.name = "Bo";
        PersonDao.getInstance().savePersons(Collections.singletonList(person), false);
        call("gotoChat", "{\"userId\": \"u7\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("u7", started.getStringExtra("userId"));
        assertEquals(activity.getString(R.string.js_bridge_3), call("gotoChat", "{\"userId\": \"nobody\"}").getString("error"));
    }

    @Test
    public void switchCompanyMakesTheCompanyTheCurrentOne() throws Exception {
        call("switchCompany", "{\"eid\": \"e2\"}");
        assertEquals("e2", Me.get().open_eid);
        assertEquals("false", call("switchCompany", "{\"eid\": \"\"}").getString("success"));
    }

    @Test
    public void joinBandCallbackSwitchesToTheJoinedCompanyAndCloses() throws Exception {
        call("joinBandCallback", "{\"success\": true, \"data\": {\"eId\": \"e3\"}}");
        assertEquals("e3", Me.get().open_eid);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wxPayAnswersUnpaidWithoutWeChat() throws Exception {
        call("wxPay", "{\"partnerId\": \"1\", \"prepayId\": \"2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = PageCalls.answer(activity);
        assertEquals("false", answer.getString("success"));
        assertEquals(40101, answer.getInt("errorCode"));
    }

    @Test
    public void simulateWebViewClickTapsThePage() throws Exception {
        WebView webView = PageCalls.findWebView(activity.getWindow().getDecorView());
        List<Integer> actions = new ArrayList<>();
        webView.setOnTouchListener((v, event) -> actions.add(event.getAction()));
        assertEquals("true", call("simulateWebViewClick", "{\"x\": 10, \"y\": 20}").getString("success"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), actions);
    }
}
