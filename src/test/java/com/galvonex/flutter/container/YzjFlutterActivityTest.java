/*
 * Routes to YzjFlutterActivity through ServiceLocator, then talks to its Flutter engine as the
 * Dart side would. Each call is a message on a channel named for the API and method, with the
 * arguments as a list, and the reply is collected into replies. The looper is PAUSED, so settle
 * idles it and sleeps in turns to let background work post its answers. settle also runs after
 * each test, so no pending request outlives the test. The calls cover file paths, resources,
 * download records, logs, config, HTTP requests through AppServer, and tasks that open routes and
 * return results.
 */
package com.galvonex.flutter.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.router.Result;
import com.galvonex.utils.StoragePaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appserver.AppServer;
import appserver.TestUsers;
import filemanager.storage.DownloadCacheManager;
import io.flutter.embedding.engine.FlutterEngine;
import locator.ServiceLocator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The route cloudhub://flutter/route opens the Flutter screen; a call of its Dart side on a
 * channel reaches the plugin that the screen added, and the plugin's answer comes back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class YzjFlutterActivityTest {

    /**
     * Cleared before each call. Every reply the engine hands back is appended, so exactly one
     * entry means exactly one answer.
     */
    private final List<Object> replies = new ArrayList<>();

    @After
    public void finishRequests() throws Exception {
        settle();
    }

    /**
     * Twenty rounds of 100 ms simulated time plus 30 ms real sleep: about 2 s on the looper and
     * 0.6 s of wall time.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /**
     * Arguments alternate key and value; for example, map("a", 1, "b", 2) gives {a=1, b=2}. An odd
     * count leaves the last key without a value, and reading past the end of the array throws.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The route is resolved from a plain FragmentActivity, and the result callback ignores its
     * result. The activity the route started is then built from that same intent.
     */
    private static YzjFlutterActivity open(String uri) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ServiceLocator.route(caller, uri, new Bundle(), new ServiceLocator.ResultCallback() {
            @Override
            public void onResult(Result result) {
            }
        });
        Intent started = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(YzjFlutterActivity.class, started).setup().get();
    }

    /** The Dart side's call: the reply list ([result], or [error class, message, null]). */
    private List<?> call(YzjFlutterActivity screen, String channel, Object... args) throws Exception {
        replies.clear();
        screen.getFlutterEngine().getDartExecutor().send(channel, Arrays.asList(args), replies::add);
        settle();
        assertEquals(1, replies.size());
        return (List<?>) replies.get(0);
    }

    @Test
    public void theRouteOpensTheScreenWhosePluginsAnswer() throws Exception {
        // The page parameter is URL-decoded and the rest of the query is kept, so
        // yzj_flt_page=%2Ffiles with a=1 becomes the initial route "/files?a=1".
        YzjFlutterActivity screen = open("cloudhub://flutter/route?yzj_flt_page=%2Ffiles&a=1");
        assertEquals("/files?a=1", screen.getFlutterEngine().getInitialRoute());

        // "/file/download" answers the download directory, and a file created there is reported as
        // available.
        assertEquals(StoragePaths.getDownloadDir(), call(screen, "FileApi.getString", "/file/download").get(0));
        File kept = new File(StoragePaths.getDownloadDir(), "a.txt");
        assertTrue(kept.createNewFile());
        assertEquals(true, call(screen, "FileApi.isFileAvailable", kept.getPath()).get(0));
        // A known drawable name gives non-empty image bytes; an unknown one gives an empty array
        // rather than an error.
        assertTrue(((byte[]) call(screen, "ResourceApi.image", "app_icon").get(0)).length > 0);
        assertEquals(0, ((byte[]) call(screen, "ResourceApi.image", "no_such_picture").get(0)).length);
        // With no record of none.pdf, the file lookup answers an empty list.
        assertEquals(Collections.emptyList(), call(screen, "DbApi.fetchFiles", "none.pdf").get(0));
        // the preferences are not written yet: the call answers the error
        assertEquals("NotImplementedError", call(screen, "PrefsApi.getBool", "k", true).get(0));
    }

    @Test
    public void logLinesGoByLevelAndTheSettingsComeFromTheBridge() throws Exception {
        YzjFlutterActivity screen = open("cloudhub://flutter/route");
        // Level 3 is logged as Log.ERROR under the given tag, and logMessage shows its text as a
        // toast.
        call(screen, "NativeApi.log", 3, "flt", "broke");
        assertEquals(android.util.Log.ERROR, ShadowLog.getLogsForTag("flt").get(0).type);
        call(screen, "NativeApi.logMessage", "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // Numbers in the config answers arrive as Long, so the expected values are long literals.
        Map<?, ?> header = (Map<?, ?>) call(screen, "ConfigApi.getHeaderConfig").get(0);
        assertEquals("eHVudG9uZw", header.get("appKey"));
        Map<?, ?> app = (Map<?, ?>) call(screen, "ConfigApi.getAppConfig").get(0);
        assertEquals(2L, app.get("appType"));
        assertEquals((long) 0xFF1A73E8, app.get("themeColor"));
    }

    @Test
    public void aStoredFileDownloadsWithItsProgressAndFailuresAnswerTheirCodes() throws Exception {
        AppServer.start();
        // The server stores 3000 bytes of value 7, which the request handler then downloads to
        // plan.pdf in the download directory.
        byte[] bytes = new byte[3000];
        Arrays.fill(bytes, (byte) 7);
        String fileId = TestUsers.storeFile("plan.pdf", bytes);
        YzjFlutterActivity screen = open("cloudhub://flutter/route");
        String target = StoragePaths.getDownloadDir() + "plan.pdf";

        Map<?, ?> done = (Map<?, ?>) call(screen, "RequestHandler.downloadFile", map("targetPath", target, "request",
                map("requestId", "r1", "url", "/docrest/doc/user/downloadfile", "type", 1, "params",
                        map("fileId", fileId, "fileName", "plan.pdf")))).get(0);
        assertEquals(true, done.get("success"));
        // the .tmp takes the file's name and the download is listed with its size
        assertEquals(target, done.get("data"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(target).toPath()));
        assertEquals(3000, DownloadCacheManager.getDownloadedFiles().get(0).fileSize);
        assertEquals("plan.pdf", ((Map<?, ?>) ((List<?>) call(screen, "DbApi.fetchFiles", "plan.pdf").get(0)).get(0)).get("displayName"));
        // The engine's record of messages sent to Dart must end with the progress call for request
        // r1 at 1.0, the completed download.
        List<Object[]> toDart = screen.getFlutterEngine().getDartExecutor().sentToDart;
        assertEquals("FlutterRequests.onDownloadProgress", toDart.get(toDart.size() - 1)[0]);
        assertEquals(Arrays.asList("r1", 1.0f), toDart.get(toDart.size() - 1)[1]);

        // Each failure answers a map with a code: -1004 for a fileId the server does not hold,
        // -1002 for a call with no request, and -1001 for sendRequest2 without a url.
        Map<?, ?> missing = (Map<?, ?>) call(screen, "RequestHandler.downloadFile", map("targetPath", target, "request",
                map("url", "/docrest/doc/user/downloadfile", "type", 1, "params", map("fileId", "gone")))).get(0);
        assertEquals(-1004L, missing.get("code"));
        assertEquals(-1002L, ((Map<?, ?>) call(screen, "RequestHandler.downloadFile", map("targetPath", target)).get(0)).get("code"));
        assertEquals(-1001L, ((Map<?, ?>) call(screen, "RequestHandler.sendRequest2", map("type", 0)).get(0)).get("code"));

        // sendRequest2 returns the server's JSON body as a string in data; here that is the
        // isDownload setting just stored.
        AppServer.get().settings.put("isDownload", "1");
        Map<?, ?> answered = (Map<?, ?>) call(screen, "RequestHandler.sendRequest2",
                map("url", "/docrest/config/get", "params", map("key", "isDownload"))).get(0);
        assertEquals("{\"key\":\"isDownload\",\"value\":\"1\"}", answered.get("data"));
    }

    @Test
    public void tasksOpenTheAppsRoutesAndReplyToTheScreenThatOpenedThis() throws Exception {
        YzjFlutterActivity screen = open("cloudhub://flutter/route");
        // An unknown route answers success false, and the prepare route answers success true.
        Map<?, ?> unknown = (Map<?, ?>) call(screen, "TaskApi.run", "cloudhub://no/such", map()).get(0);
        assertEquals(false, unknown.get("success"));
        assertEquals(true, ((Map<?, ?>) call(screen, "TaskApi.fetch", "cloudhub://flutter/api/prepare").get(0)).get("success"));

        // The message is sent without settle, because the run waits on the page it starts. That
        // page's result must be delivered first, and its extras then come back as data.
        replies.clear();
        screen.getFlutterEngine().getDartExecutor().send("TaskApi.run",
                Arrays.asList("cloudhub://flutter/route?yzj_flt_page=%2Fpick", map("k", "v")), replies::add);
        // The page parameter /pick and the argument map k=v combine into the route extra
        // "/pick?k=v".
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("/pick?k=v", opened.getStringExtra("route"));
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("picked", "a"));
        settle();
        Map<?, ?> result = (Map<?, ?>) ((List<?>) replies.get(0)).get(0);
        assertEquals(true, result.get("success"));
        assertEquals("a", ((Map<?, ?>) result.get("data")).get("picked"));

        // reply ends this screen with RESULT_OK and the map as extras for whoever opened it.
        call(screen, "TaskApi.reply", map("picked", "b"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("b", shadowOf(screen).getResultIntent().getStringExtra("picked"));
    }
}
