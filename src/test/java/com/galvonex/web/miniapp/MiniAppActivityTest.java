/*
 * Tests the mini-app page end to end under Robolectric. A package zip is written into the package
 * cache, the router is asked to open a mini-app URL, and MiniAppActivity is built from the intent
 * the router started. The first test checks that the WebView loads the page the route table maps
 * to, and that the page's update check reaches the local app server. The second test opens the
 * title bar's options dialog and clicks its first row. Both tests run installPackage first, so a
 * package with a route table exists before the router resolves the URL.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.miniapp.MiniAppPackage;
import app.prefs.StoreProvider;
import appserver.AppServer;
import jsbridge.PageCalls;
import miniapp.MiniAppRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiniAppActivityTest {

    /** The mini app's package a1 at pid 7 maps the page /p to /m/p.html. */
    private static void installPackage() throws Exception {
        MiniAppPackage where = new MiniAppPackage();
        where.init("a1", null, "miniapp://a1/");
        where.getCacheDir().mkdirs();
        // The zip is named appId_pid, here "a1_7", matching the pid stored below.
        // Try-with-resources closes the stream, so the zip's directory is written before anything
        // reads it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(where.getCacheDir(), "a1_7")))) {
            zip.putNextEntry(new ZipEntry("app.json"));
            // The routes map page path /p to the mobile file /m/p.html.
            zip.write("{\"routes\":{\"/p\":{\"mobile\":\"/m/p.html\"}}}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // Records pid 7 as a1's last installed version under the key "a1_last_pid".
        StoreProvider.miniappStore().putString("a1_last_pid", "7");
    }

    @Test
    public void theRoutersMiniAppPageLoadsThePackagesPage() throws Exception {
        installPackage();
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The router starts MiniAppActivity from the caller. The shadow captures that intent
        // instead of launching it.
        MiniAppRouter.startMiniAppWithBuilder(caller, new MiniAppParams.Builder().setUrl("miniapp://a1/p").setAppId("a1"));
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(MiniAppActivity.class.getName(), started.getComponent().getClassName());

        // Building the activity from the captured intent hands it exactly the extras the router
        // set.
        MiniAppActivity page = Robolectric.buildActivity(MiniAppActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.web_merge_wv);
        assertEquals("miniapp://a1/m/p.html", shadowOf(webView).getLastLoadedUrl());

        // the page's update check asks for its own app, whose id the route gave encoded
        AppServer.start();
        // Serves a1 at pid 8, newer than the installed 7, with a minimal app.json so the check has
        // a version to report.
        AppServer.get().miniApps.apps.put("a1", new JSONObject().put("pid", "8").put("files", new JSONObject().put("app.json", "{}")));
        // PageCalls.await sends the bridge call as if from the page and returns the reply. The
        // reply's data.version must be the served pid.
        assertEquals("8", PageCalls.await(page, "miniapp.checkUpdate", "{}").getJSONObject("data").getString("version"));
    }

    @Test
    public void theMoreButtonsRefreshOptionReloadsThePage() throws Exception {
        installPackage();
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MiniAppRouter.startMiniAppWithBuilder(caller, new MiniAppParams.Builder().setUrl("miniapp://a1/p").setAppId("a1"));
        MiniAppActivity page = Robolectric.buildActivity(MiniAppActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView webView = page.findViewById(R.id.web_merge_wv);

        // The top-right button opens the options dialog, which becomes ShadowDialog's latest
        // dialog.
        page.getTitleBar().getTopRightBtn().performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The options RecyclerView is the first child of the dialog's content view.
        RecyclerView options = (RecyclerView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        // Idling the main looper lets the RecyclerView lay out its rows; before that,
        // getChildAt(0) may find no row.
        ShadowLooper.idleMainLooper();
        View refresh = options.getChildAt(0);
        assertEquals("Refresh", ((TextView) refresh.findViewById(R.id.tv_option_text)).getText().toString());
        refresh.performClick();

        // Refresh must reload the current page exactly once rather than load a new URL, and must
        // dismiss the dialog.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertFalse(menu.isShowing());
    }
}
