/*
 * Tests page operations on pictures, sound files, a screenshot of the web view, the device's
 * location and the choice of an app for an action, each run from a WebActivity that hosts app a1.
 * Operations are sent through PageCalls. Where an operation starts another screen, the test builds
 * that screen with Robolectric, drives it, feeds its result back to the web activity, and then
 * idles the paused main looper so the answer reaches the page. Tests that use the server sign ann
 * in at the in-process AppServer and put data there first.
 */
package jsbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import appserver.AppServer;
import appserver.TestUsers;
import imageedit.ImageEditActivity;
import ru.truba.touchgallery.bean.Picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first commit's operations on pictures, sounds, the screen's view, the device's place and the
 * apps that take on an action, called from a light app's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaOperationsTest {
    /**
     * Built again before every test; each call in that test goes to this screen.
     */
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
        return PageCalls.await(activity, name, params);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void previewImageOpensTheGalleryAtTheCurrentPicture() throws Exception {
        // The empty string among the urls is dropped, so two pictures reach the gallery. current
        // names the third url, which becomes position 1 of the kept list, and its .gif ending
        // types it image/gif.
        call("previewImage", "{\"urls\": [\"https://x/a.png\", \"\", \"https://x/b.gif\"], \"current\": \"https://x/b.gif\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImagesFrameActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Picture> pictures = (ArrayList<Picture>) started.getSerializableExtra("pictures");
        assertEquals(2, pictures.size());
        assertEquals("image/gif", pictures.get(1).contentType);
        assertEquals(1, started.getIntExtra("click_positon", -1));
        // An empty urls list or a missing one answers false.
        assertEquals("false", call("previewImage", "{\"urls\": []}").getString("success"));
        assertEquals("false", call("previewImage", "{}").getString("success"));
    }

    @Test
    public void getLocationAnswersTheDevicesFix() throws Exception {
        hj.AppContext.set(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The answer carries the latitude of the last known GPS fix.
        assertEquals(31.2, await("getLocation", "{}").getJSONObject("data").getDouble("latitude"), 0);
    }

    @Test
    public void webViewScreenshotAdvancedAnswersThePictureTheEditorSaved() throws Exception {
        // Robolectric's web view takes no layout: give it its size as the screen would
        android.webkit.WebView webView = PageCalls.findWebView(activity.getWindow().getDecorView());
        // Sets the view's right and bottom edges by reflection to 320 and 400; with left and top
        // at zero, that makes its width 320 and its height 400.
        for (String[] edge : new String[][]{{"mRight", "320"}, {"mBottom", "400"}}) {
            java.lang.reflect.Field field = android.view.View.class.getDeclaredField(edge[0]);
            field.setAccessible(true);
            field.setInt(webView, Integer.parseInt(edge[1]));
        }
        // Sent with the callback cb rather than called, because the answer only comes after the
        // editor screen returns.
        PageCalls.send(activity, "webViewScreenshotAdvanced", "{}", "cb");
        // The editor is started asynchronously, so the test polls until a start for a result is
        // queued.
        TestUsers.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        // Builds the editor from the intent it was given, presses done, and passes the editor's
        // result code and data back to the web activity.
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit.intent).setup().get();
        editor.findViewById(R.id.btn_image_edit_done).performClick();
        shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String localId = PageCalls.answer(activity).getJSONObject("data").getString("localId");
        assertTrue(new File(com.galvonex.utils.StoragePaths.getSaveDir("a1"), localId).isFile());
        // the snapshot that the editor was given is gone
        assertEquals(1, new File(com.galvonex.utils.StoragePaths.getSaveDir("a1")).listFiles(File::isFile).length);
    }

    /**
     * Writes a 40 by 30 PNG into the cache directory and returns a result intent whose data is
     * that file's URI, as a picker would answer.
     */
    private static Intent picked() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (OutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().setData(android.net.Uri.fromFile(file));
    }

    @Test
    public void selectLocalFileAnswersThePickedPictureAfterTheFilter() throws Exception {
        call("selectLocalFile", "{}");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // selectLocalFile first asks the system for content; answering OK with the picture leads
        // on to the filter screen.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, picked());
        ShadowActivity.IntentForResult filter = shadowOf(activity).getNextStartedActivityForResult();
        android.app.Activity screen = Robolectric.buildActivity(com.melvenix.android.ui.activity.PhotoFilterActivity.class, filter.intent).setup().get();
        // The filter screen is finished with no changes, and its result goes back to the page.
        screen.finish();
        shadowOf(activity).receiveResult(filter.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        android.webkit.WebView webView = PageCalls.findWebView(activity.getWindow().getDecorView());
        // The answer is posted to the web view as script, so the test waits until the evaluated
        // script contains fileData.
        TestUsers.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("fileData"));
        JSONObject data = PageCalls.answer(activity).getJSONObject("data");
        // The picture comes back as jpg even though the picked file was a png.
        assertEquals("jpg", data.getString("fileExt"));
        assertTrue(util.Base64Utils.decode(data.getString("fileData")).length > 0);
    }

    @Test
    public void aPagesFileInputGetsThePickedPicture() throws Exception {
        android.webkit.WebView webView = PageCalls.findWebView(activity.getWindow().getDecorView());
        // A one-slot array lets the callback lambda hand the URIs out, because a lambda can only
        // capture effectively final locals.
        android.net.Uri[][] got = new android.net.Uri[1][];
        // Calls the chrome client as the web view would for a file input, with no chooser params.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> got[0] = uris, null);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, picked());
        // The picked URI arrives later; the test waits for it and then checks that it names a real
        // file.
        TestUsers.await(() -> got[0] != null);
        assertTrue(new File(got[0][0].getPath()).isFile());
    }

    @Test
    public void startLightAppOpensTheAppThatTakesOnTheAction() throws Exception {
        TestUsers.signInApp("ann");
        // Two apps take on the action approve; the second one has no extras.
        AppServer.get().web.undertakers.put("approve", new JSONObject(
                "{undertakers: [{appId: 'u1', name: 'Approvals', extras: 'x'}, {appId: 'u2', name: 'Leave'}]}"));
        // The sn of 7 sent here is carried into the opened app's URL as its sn query.
        PageCalls.send(activity, "startLightApp", "{\"action\": \"approve\", \"sn\": \"7\"}", "cb");
        // two apps take it on: the user chooses
        TestUsers.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        android.widget.ListView apps = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.light_app_action_list);
        // Clicks the second row, u2, which then opens with the sn in its URL.
        shadowOf(apps).performItemClick(1);
        TestUsers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("true", PageCalls.answer(activity).getString("success"));
        WebParams opened = (WebParams) shadowOf(activity).getNextStartedActivity().getSerializableExtra("WebParams");
        assertEquals("u2", opened.getAppId());
        assertTrue(opened.getUrlParams().contains("/lightapp/u2/?sn=7"));
        // An action that no app takes on answers false.
        assertEquals("false", await("startLightApp", "{\"action\": \"nobody\"}").getString("success"));
    }

    @Test
    public void downloadVoiceFetchesTheServersFileIntoTheAppsAudio() throws Exception {
        String token = TestUsers.signInApp("ann").getString("token");
        // Uploads a small file straight to the server's upload endpoint as a one-part multipart
        // body with boundary b0, using the signed-in user's token, so the serverId does not depend
        // on any page operation.
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + "/docrest/doc/file/uploadfile").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"v.amr\"\r\n\r\nvoice\r\n--b0--\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The fileId is read from the first entry of the answer's data array.
        String serverId = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONArray("data").getJSONObject(0).getString("fileId");
        String localId = await("downloadVoice", "{\"serverId\": \"" + serverId + "\"}").getJSONObject("data").getString("localId");
        // downloadVoice answers a full path under a1's audio directory rather than a bare name.
        assertTrue(localId.startsWith(com.galvonex.utils.StoragePaths.getAudioDir("a1")));
        assertEquals("voice", new String(Files.readAllBytes(new File(localId).toPath()), StandardCharsets.UTF_8));
        // An empty serverId answers false.
        assertEquals("false", call("downloadVoice", "{\"serverId\": \"\"}").getString("success"));
    }
}
