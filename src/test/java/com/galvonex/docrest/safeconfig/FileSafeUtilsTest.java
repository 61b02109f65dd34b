/*
 * Turns the server's isDownload setting into FileSafeUtils' open flag by forcing a fetch and
 * polling until the result lands. fetch zeroes the stored fetch time so that the forced fetch
 * runs. It then waits up to 500 rounds of 10 ms, which is 5 s, for a nonzero time, the sign that
 * the answer was stored.
 */
package com.galvonex.docrest.safeconfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.StoreProvider;
import appserver.AppServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The file-safe switch is fetched from the server and kept for the tenant. */
@RunWith(RobolectricTestRunner.class)
public class FileSafeUtilsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    private static void fetch() throws InterruptedException {
        StoreProvider.eidStore().putLong("biz_safe_config_fetch_time", 0);
        FileSafeUtils.fetchFileSafeConfig(true);
        for (int i = 0; i < 500 && StoreProvider.eidStore().getLong("biz_safe_config_fetch_time") == 0; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void serverSwitchDecidesDownloads() throws Exception {
        // With isDownload at "0" the switch is closed. With the setting removed it is open, polled
        // for up to one more second.
        AppServer.get().settings.put("isDownload", "0");
        fetch();
        assertFalse(FileSafeUtils.isFileSafeConfigOpen());

        AppServer.get().settings.remove("isDownload");
        fetch();
        for (int i = 0; i < 100 && !FileSafeUtils.isFileSafeConfigOpen(); i++) {
            Thread.sleep(10);
        }
        assertTrue(FileSafeUtils.isFileSafeConfigOpen());
    }
}
