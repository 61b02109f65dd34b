package jsbridge;

import android.content.Intent;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void anUnknownNameIsAnsweredWithAnError() throws Exception {
        JSONObject answer = PageCalls.call(activity, "noSuchCall", "{}");
        assertEquals("false", answer.getString("success"));
        assertTrue(answer.getString("error").contains("noSuchCall"));
    }

    @Test
    public void getLanguageAnswersTheClientLanguage() throws Exception {
        JSONObject answer = PageCalls.call(activity, "getLanguage", null);
        assertEquals("true", answer.getString("success"));
        assertEquals("zh-CN", answer.getJSONObject("data").getString("language"));
    }
}
