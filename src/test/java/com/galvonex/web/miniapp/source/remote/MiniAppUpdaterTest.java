/*
 * Exercises MiniAppUpdater against the in-process app server. Before each test, the server is
 * started and given app a1 at pid 7 with a one-route app.json. The test calls call() directly on
 * the test thread. The first call downloads and installs the package and returns its remote data.
 * A second call for the same pid returns null and reports onNoUpdate. With the looper paused,
 * anything posted to the main looper runs only when the test idles it.
 */
package com.galvonex.web.miniapp.source.remote;

import android.os.Looper;

import com.galvonex.web.miniapp.data.MiniAppRemoteData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;

import app.miniapp.MiniAppPackage;
import app.prefs.StoreProvider;
import appserver.AppServer;
import miniapp.MiniAppRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MiniAppUpdaterTest {

    @Before
    public void serve() throws Exception {
        AppServer.start();
        // The served app.json routes /p to /m.html, so a resolved builder shows whether this
        // package is the one in use.
        AppServer.get().miniApps.apps.put("a1", new JSONObject()
                .put("pid", "7").put("files", new JSONObject().put("app.json", "{\"routes\":{\"/p\":{\"mobile\":\"/m.html\"}}}")));
    }

    @Test
    public void aNewPackageIsDownloadedCheckedAndBecomesTheLastPid() {
        MiniAppPackage miniAppPackage = MiniAppRouter.createBuilder("a1", "miniapp://a1/p");
        // A one-element array lets the anonymous listeners record the last callback they heard.
        String[] heard = {null};
        MiniAppRemoteData data = new MiniAppUpdater(miniAppPackage, new listener.UpdateListener() {
            public void onFailed(String desc) { heard[0] = "failed"; }
            public void onSuccess(MiniAppRemoteData remoteData) { heard[0] = "success"; }
            public void onNoUpdate() { heard[0] = "none"; }
        }).call();
        assertEquals("7", data.getPid());
        assertTrue(new File(miniAppPackage.getCacheDir(), "a1_7").isFile());
        assertEquals("7", StoreProvider.miniappStore().getString("a1_last_pid"));
        assertEquals("miniapp://a1/m.html", MiniAppRouter.createBuilder("a1", "miniapp://a1/p").realUrl());

        // The same package again needs no update.
        assertNull(new MiniAppUpdater(MiniAppRouter.createBuilder("a1", "miniapp://a1/p"), new listener.UpdateListener() {
            public void onFailed(String desc) { heard[0] = "failed"; }
            public void onSuccess(MiniAppRemoteData remoteData) { heard[0] = "success"; }
            public void onNoUpdate() { heard[0] = "none"; }
        }).call());
        // Idling runs any callback posted to the main looper, so heard[0] holds the second call's
        // outcome before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("none", heard[0]);
    }
}
