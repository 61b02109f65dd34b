package jsbridge;

import android.content.Intent;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import appserver.AppServer;
import appserver.TestUsers;
import ru.truba.touchgallery.bean.Picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first commit's operations on pictures, sounds and the screen's view, called from a light
 * app's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaOperationsTest {
    private WebActivity activity;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a")
                .setAppId("a1").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private JSONObject call(String name, String params) throws Exception {
        return PageCalls.call(activity, name, params);
    }

    private JSONObject await(String name, String params) throws Exception {
        PageCalls.send(activity, name, params, "cb");
        android.webkit.WebView webView = PageCalls.findWebView(activity.getWindow().getDecorView());
        TestUsers.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"cb\""));
        return PageCalls.answer(activity);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void previewImageOpensTheGalleryAtTheCurrentPicture() throws Exception {
        call("previewImage", "{\"urls\": [\"https://x/a.png\", \"\", \"https://x/b.gif\"], \"current\": \"https://x/b.gif\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Picture> pictures = (ArrayList<Picture>) started.getSerializableExtra("pictures");
        assertEquals(2, pictures.size());
        assertEquals("image/gif", pictures.get(1).contentType);
        assertEquals(1, started.getIntExtra("click_positon", -1));
        assertEquals("false", call("previewImage", "{\"urls\": []}").getString("success"));
        assertEquals("false", call("previewImage", "{}").getString("success"));
    }

    @Test
    public void downloadVoiceFetchesTheServersFileIntoTheAppsAudio() throws Exception {
        String token = TestUsers.signInApp("ann").getString("token");
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + "/docrest/doc/file/uploadfile").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v.amr\"\r\n\r\nvoice\r\n--b0--\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        String serverId = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("data").getJSONObject(0).getString("fileId");
        String localId = await("downloadVoice", "{\"serverId\": \"" + serverId + "\"}").getJSONObject("data").getString("localId");
        assertTrue(localId.startsWith(com.galvonex.utils.StoragePaths.getAudioDir("a1")));
        assertEquals("voice", new String(Files.readAllBytes(new File(localId).toPath()), StandardCharsets.UTF_8));
        assertEquals("false", call("downloadVoice", "{\"serverId\": \"\"}").getString("success"));
    }
}
