/*
 * Drives a light app's page calls under Robolectric and checks what each one does. Each test opens
 * a WebActivity for app a1 at a fixed URL, sends named operations with JSON parameters through
 * PageCalls, and checks one or more of: the JSON answer, the intents started, or the state left on
 * the device and on the in-process AppServer. The main looper is paused, so answers that arrive
 * later are only seen after the test idles the looper and reads PageCalls.answer. Files that a
 * page names by localId sit in a1's save directory, which the saved helper writes into. Tests of
 * server operations sign a user in first with TestUsers.signInApp.
 */
package jsbridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.speech.SpeechRecognizer;

import com.galvonex.utils.StoragePaths;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.prefs.StoreProvider;
import app.prefs.TeamConfig;
import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's calls on the device (recordings, files, place, contacts, speech) and on the app's
 * server (tickets, requests, uploads and downloads, mini-app updates), from a light app's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LightAppOperationsTest {
    /**
     * The page's host screen, which setUp builds again for every test; each call goes to it.
     */
    private WebActivity activity;

    @Before
    public void setUp() {
        // Registers the Robolectric application as the shared context before the activity is
        // built, so it is already in place while the activity is created.
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        // The app id a1 set here is the id that the save directory and the appId answers are
        // checked against later.
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a")
                .setAppId("a1").setTitle("A").build());
        // setup() runs create, start and resume, so the page's web view exists before the first
        // call.
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Returns the operation's immediate JSON answer; success comes back as the string "true" or
     * "false", not as a boolean.
     */
    private JSONObject call(String name, String params) throws Exception {
        return PageCalls.call(activity, name, params);
    }

    /**
     * Used for operations whose answer depends on the server or on a location lookup; the waiting
     * happens inside PageCalls.await.
     */
    private JSONObject await(String name, String params) throws Exception {
        return PageCalls.await(activity, name, params);
    }

    /**
     * Writes text as UTF-8 into a1's save directory and replaces any file with the same name;
     * tests then pass just the bare file name as localId.
     */
    private static File saved(String name, String text) throws Exception {
        File file = new File(StoragePaths.getSaveDir("a1"), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void aPageRecordsTheMicrophoneAndPlaysARecording() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A second start while a recording is running answers false, so only one recording runs at
        // a time.
        assertEquals("true", call("startRecord", "{}").getString("success"));
        assertEquals("false", call("startRecord", "{}").getString("success"));
        // The stop answers the recording in amr format, with a localId that ends in .amr.
        JSONObject recording = call("stopRecord", "{}").getJSONObject("data");
        assertEquals("amr", recording.getString("format"));
        assertTrue(recording.getString("localId").endsWith(".amr"));
        // A stop with nothing recording answers false.
        assertEquals("false", call("stopRecord", "{}").getString("success"));

        File voice = saved("v.amr", "voice");
        // ShadowMediaPlayer only plays a data source that it has media info for; registering this
        // path with a 1000 ms duration and no preparation delay lets playVoice start playing at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        call("playVoice", "{\"localId\": \"v.amr\"}");
        // The operation keeps its player in a static field, which is read by reflection with no
        // receiver so the test can check the player's state directly.
        MediaPlayer player = (MediaPlayer) field(com.dornemex.xuntong.lightapp.runtime.sa.operation.PlayVoiceOperation.class, "player");
        assertTrue(player.isPlaying());
        call("pauseVoice", "{}");
        assertFalse(player.isPlaying());
        call("stopVoice", "{}");
        // Once the voice is stopped, a pause answers false.
        assertEquals("false", call("pauseVoice", "{}").getString("success"));
        // A localId with no file behind it answers false.
        assertEquals("false", call("playVoice", "{\"localId\": \"none.amr\"}").getString("success"));
    }

    /**
     * Reads a static field: a null receiver only works for static fields, and Field.get throws
     * NullPointerException for instance fields.
     */
    private static Object field(Class<?> type, String name) throws Exception {
        return field(type, name, null);
    }

    /**
     * getDeclaredField finds private fields, but only those declared on type itself and not
     * inherited ones; setAccessible lifts the private check before the read.
     */
    private static Object field(Class<?> type, String name, Object of) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    @Test
    public void aPageReadsItsImageAndOpensAndSharesItsFiles() throws Exception {
        saved("p.png", "png");
        // The answer is a data URL that the .png ending types as image/png.
        assertEquals("data:image/png;base64,cG5n", call("getLocalImgData", "{\"localId\": \"p.png\"}")
                .getJSONObject("data").getString("localData"));
        // A localId with no file behind it answers false instead of an empty image.
        assertEquals("false", call("getLocalImgData", "{\"localId\": \"q.png\"}").getString("success"));
        call("showFile", "{\"localId\": \"p.png\"}");
        // showFile starts a VIEW intent whose type comes from the file's extension.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shown.getAction());
        assertEquals("image/png", shown.getType());
        call("shareFile", "{\"localId\": \"p.png\"}");
        // shareFile starts a chooser, so the SEND intent is read from the chooser's EXTRA_INTENT.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        call("video.play", "{\"url\": \"https://videos.example/v.mp4\"}");
        assertEquals("video/*", shadowOf(activity).getNextStartedActivity().getType());
        call("socialShare", "{\"title\": \"News\", \"url\": \"https://news.example\"}");
        // socialShare joins title and url with a newline into the shared text, also wrapped in a
        // chooser.
        assertEquals("News\nhttps://news.example", shadowOf(activity).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // Both mini-program operations answer false here: the launch has no parameters and the
        // share has only a title.
        assertEquals("false", call("launchMiniprogram", "{}").getString("success"));
        assertEquals("false", call("shareMiniprogram", "{\"title\": \"T\"}").getString("success"));
    }

    @Test
    public void aPageOpensTheAppsOwnScreens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // each screen is in the manifest
        call("gotoMyFile", "{}");
        assertEquals("com.melvenix.android.ui.activity.MyFileActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        call("todoList", "{}");
        assertEquals("com.galvonex.ui.todonoticenew.TodoNoticeActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        call("localFunction", "{\"name\": \"signin\", \"type\": \"home\"}");
        // This screen is started from the application context rather than the activity, so it is
        // read from the application's shadow.
        assertEquals("com.galvonex.checkin.homepage.DailyAttendHomePageActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        call("ui.navigate", "{\"url\": \"https://apps.example/b\", \"title\": \"B\"}");
        // ui.navigate opens a new web screen through the application and passes the new URL in its
        // WebParams extra.
        WebParams params = (WebParams) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getSerializableExtra("WebParams");
        assertEquals("https://apps.example/b", params.getUrlParams());
        call("selectLocation", "{}");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        com.galvonex.location.data.YZJLocation place = new com.galvonex.location.data.YZJLocation();
        place.setLatitude(31.2);
        // The location picker's answer is faked: an OK result carrying a location at latitude 31.2
        // under the key location.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("location", place));
        // Activity results are delivered on the paused main looper; idling runs them before the
        // answer is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("true", PageCalls.answer(activity).getString("success"));
        call("cloudoffice.textShareClosed", "{}");
        // Closing the text share finishes the page's own activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageLocatesTheDeviceOnceAndContinuously() throws Exception {
        hj.AppContext.set(RuntimeEnvironment.getApplication());
        // The location helper is given an app context and a log bridge before any lookup is made.
        app.location.LocationHelper.installListener(new bridge.LocationLogBridge());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        // GPS is enabled and holds a last known fix at 31.2, 121.5; getCurrentPageLocation answers
        // that fix's longitude.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals(121.5, await("getCurrentPageLocation", "{}").getJSONObject("data").getDouble("longitude"), 0);
        call("startLocation", "{}");
        fix.setLongitude(121.6);
        // After startLocation, a simulated move to 121.6 reaches the listener, and after idling it
        // is the page's latest answer.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(121.6, PageCalls.answer(activity).getJSONObject("data").getDouble("longitude"), 0);
        call("stopLocation", "{}");
        // The helper is a shared instance, so its cached fixes would carry into later tests; each
        // field of the cache that holds a YZJLocation is set to null by reflection.
        Object cache = field(app.location.LocationHelper.class, "cache", app.location.LocationHelper.getInstance());
        for (java.lang.reflect.Field kept : cache.getClass().getDeclaredFields()) {
            if (kept.getType() == com.galvonex.location.data.YZJLocation.class) {
                kept.setAccessible(true);
                kept.set(cache, null);
            }
        }

        TeamConfig.setIntSetting("isOpenElbs", 0);
        // With the team setting isOpenElbs at 0, collecting answers false; at 1, each collect
        // answers an id for its record.
        assertEquals("false", call("elbs.collectData", "{\"data\": \"x\"}").getString("success"));
        TeamConfig.setIntSetting("isOpenElbs", 1);
        String first = call("elbs.collectData", "{\"data\": \"visit 1\"}").getJSONObject("data").getString("id");
        call("elbs.collectData", "{\"data\": \"visit 2\"}");
        // Removing by the first id leaves one record, visit 2.
        call("elbs.removeData", "{\"ids\": [\"" + first + "\"]}");
        org.json.JSONArray records = call("elbs.queryData", "{}").getJSONObject("data").getJSONArray("records");
        assertEquals(1, records.length());
        assertEquals("visit 2", records.getJSONObject(0).getString("data"));
        // removeData with no ids clears every record, so the next query answers zero records.
        call("elbs.removeData", "{}");
        assertEquals(0, call("elbs.queryData", "{}").getJSONObject("data").getJSONArray("records").length());
    }

    @Test
    public void aPageReadsThePhonesContactsAndHearsTheUser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
        // The fake cursor uses the contacts columns display_name and data1, where data1 holds the
        // phone number.
        android.database.MatrixCursor phones = new android.database.MatrixCursor(new String[]{"display_name", "data1"});
        phones.addRow(new Object[]{"Ann", "555"});
        // Registers the stub provider under the contacts authority and then gives it the rows;
        // every query returns that same cursor whatever URI it is given.
        Robolectric.setupContentProvider(ContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        ContactsProvider.rows = phones;
        assertEquals("555", call("getMobileContact", "{}").getJSONObject("data").getJSONArray("contacts")
                .getJSONObject(0).getString("phone"));

        android.content.pm.ResolveInfo recogniser = new android.content.pm.ResolveInfo();
        recogniser.serviceInfo = new android.content.pm.ServiceInfo();
        recogniser.serviceInfo.packageName = "speech.example";
        recogniser.serviceInfo.name = "speech.example.Recogniser";
        // Registers a service for the recognition-service intent, so the recognizer the page
        // creates has a service to resolve.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(android.speech.RecognitionService.SERVICE_INTERFACE), recogniser);
        call("startSpeechRecognize", "{}");
        android.os.Bundle heard = new android.os.Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new java.util.ArrayList<>(java.util.Collections.singletonList("hello")));
        // The stop answers true at once; the heard text comes later, through the recognizer's
        // listener.
        assertEquals("true", call("stopSpeechRecognize", "{}").getString("success"));
        // Results are triggered only after the stop, so the text reaches the page as a later
        // answer, read once the looper is idled.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("hello", PageCalls.answer(activity).getJSONObject("data").getString("text"));
    }

    /** The phone's contacts as the contacts provider gives them. */
    public static class ContactsProvider extends android.content.ContentProvider {
        /**
         * The test sets this after registering the provider, and every query hands back this same
         * cursor.
         */
        static android.database.Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Writes are not supported: an insert returns null, and a delete or update reports
            // zero rows.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPageSignsInAndCallsTheAppsServer() throws Exception {
        // Signs ann in at AppServer before any server operation is called.
        TestUsers.signInApp("ann");
        String ticket = await("runtime.auth", "{}").getJSONObject("data").getString("ticket");
        // The ticket that runtime.auth answers must be one that the server's attend store holds.
        assertTrue(AppServer.get().attend.tickets.containsKey(ticket));
        assertNotNull(await("getTicket", "{}").getJSONObject("data").getString("ticket"));
        assertEquals("a1", call("runtime.jsReady", "{}").getJSONObject("data").getString("appId"));
        AppServer.get().settings.put("theme", "dark");
        // A setting put straight into the server's map is read back through both request
        // operations, which send url and data to the same config endpoint.
        assertEquals("dark", await("cloudoffice.request", "{\"url\": \"/docrest/config/get\", \"data\": {\"key\": \"theme\"}}")
                .getJSONObject("data").getString("value"));
        assertEquals("dark", await("miniapp.request", "{\"url\": \"/docrest/config/get\", \"data\": {\"key\": \"theme\"}}")
                .getJSONObject("data").getString("value"));
        assertFalse(await("cloudoffice.checkAppAuth", "{}").getJSONObject("data").getBoolean("appAuth"));
        assertEquals("user", await("cloudoffice.getRoleType", "{}").getJSONObject("data").getString("roleType"));
        StoreProvider.personStore().putLong("portalCloudWorkCmdUpdateTime", 20L);
        // The stored workbench time is 20: a page that last saw 10 is told there is an update, and
        // one that saw 20 is told there is none.
        assertTrue(call("cloudoffice.checkWorkbenchUpdate", "{\"updateTime\": 10}").getJSONObject("data").getBoolean("hasUpdate"));
        assertFalse(call("cloudoffice.checkWorkbenchUpdate", "{\"updateTime\": 20}").getJSONObject("data").getBoolean("hasUpdate"));
    }

    @Test
    public void aPageUploadsItsFileAndDownloadsItAgain() throws Exception {
        TestUsers.signInApp("ann");
        saved("clip.mp4", "frames");
        JSONObject uploaded = await("video.upload", "{\"localId\": \"clip.mp4\"}");
        String serverId = uploaded.getJSONObject("data").getString("serverId");
        // The serverId from the upload is enough to fetch the file again; it lands in a1's save
        // directory under the answered localId with the same bytes.
        JSONObject downloaded = await("video.download", "{\"serverId\": \"" + serverId + "\"}");
        String video = downloaded.getJSONObject("data").getString("localId");
        assertEquals("frames", new String(Files.readAllBytes(new File(StoragePaths.getSaveDir("a1"), video).toPath()), StandardCharsets.UTF_8));
        // Downloading the same id as an image also gives a file in the save directory.
        String image = await("downloadImage", "{\"serverId\": \"" + serverId + "\"}").getJSONObject("data").getString("localId");
        assertTrue(new File(StoragePaths.getSaveDir("a1"), image).isFile());
        assertNotNull(await("miniapp.uploadFile", "{\"localId\": \"clip.mp4\"}").getJSONObject("data").getString("serverId"));
        // downloadPic takes a full URL built from the server's download path and answers a file
        // path rather than a localId.
        String saved = await("cloudoffice.downloadPic", "{\"url\": \"" + com.melvenix.android.util.UrlUtils.buildUrl(
                "/docrest/doc/user/downloadfile?fileId=" + serverId) + "\"}").getJSONObject("data").getString("path");
        assertTrue(new File(saved).isFile());
    }

    @Test
    public void aPageReadsItsMiniAppAndCallsItsServer() throws Exception {
        TestUsers.signInApp("ann");
        assertEquals("a1", call("getMiniAppInfo", "{}").getJSONObject("data").getString("appId"));
        AppServer.get().settings.put("k", "v");
        assertEquals("v", await("miniapp.request.action", "{\"url\": \"/docrest/config/get\", \"data\": {\"key\": \"k\"}}")
                .getJSONObject("data").getString("value"));
    }

    @Test
    public void aPageAsksTheUserToPickPicturesAndVideos() throws Exception {
        call("selectPic", "{}");
        // selectPic first shows a chooser dialog; cancelling it answers false once the looper
        // runs.
        android.app.AlertDialog chooser = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(chooser.isShowing());
        chooser.cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("false", PageCalls.answer(activity).getString("success"));
        // Storage, camera and microphone are granted before the video operations are called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        call("video.select", "{}");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galvonex.mediapicker.MediaPickerActivity", pick.getComponent().getClassName());
        // A cancelled media pick answers false.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("false", PageCalls.answer(activity).getString("success"));
        call("video.startRecord", "{}");
        // video.startRecord hands off to the system's video capture action.
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aPageReadsTheUsersDepartmentAndCareMode() throws Exception {
        com.dornemex.eas.eclite.model.Me.get().department = "Sales";
        // Sets the current user's department, which the call then answers.
        assertEquals("Sales", call("getPersonDepartment", "{}").getJSONObject("data").getString("department"));
        // An openId that matches no one answers false.
        assertEquals("false", call("getPersonDepartment", "{\"openId\": \"nobody\"}").getString("success"));
        // The assist answer carries a zoom value.
        assertTrue(call("assist", "{}").getJSONObject("data").has("zoom"));
    }
}
