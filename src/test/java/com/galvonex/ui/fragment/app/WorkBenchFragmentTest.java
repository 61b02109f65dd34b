/*
 * Exercises the workbench fragment: its head-case greeting, its portal title and the paging of its
 * common apps. Each test adds a fresh fragment to a bare activity through show(), which commits it
 * at once and advances the paused main looper by two seconds so that delayed posts run. Several
 * tests start the local app server, sign a user in, and poll while idling the looper until the
 * fragment's network replies have reached the views. State shared between tests lives in
 * singletons: the portal config helper, the server's maps and the OkHttp dispatcher. The
 * after-hook drains that dispatcher, and the tests remove the per-user app lists they add.
 */
package com.galvonex.ui.fragment.app;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.delegate.DelegateHelper;
import com.melvenix.android.dao.HybridStorageDataHelper;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.portal.PortalConfigHelper;
import com.galvonex.portal.js.operation.SetPortalListData;
import com.google.gson.Gson;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import common.EventBus;

import app.prefs.TeamConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorkBenchFragmentTest {

    @Before
    public void setUp() {
        // The fragment and its network layer read the application context from this holder, so it
        // is set before each test.
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void finishRequests() throws Exception {
        // The workbench's requests are answered before the next test starts, not during it.
        okhttp3.Dispatcher dispatcher = app.network.OkHttpFactory.getDispatcher();
        // Waits up to 200 × 10 ms, about 2 seconds, for every running and queued OkHttp call to
        // finish. The final idle then delivers their callbacks, so that a reply from one test is
        // not handled while the next one runs.
        for (int i = 0; i < 200 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * commitNow attaches the fragment synchronously, and the two-second idle runs the work it
     * posted while creating its views.
     */
    private FragmentActivity show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new WorkBenchFragment(), "workbench").commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void showsTheHeadCaseGreetingAndTheCommonApps() throws Exception {
        // the server holds the head case that was kept from the last time
        AppServer.start();
        // The server holds the same head case as local storage, so a refresh from the server
        // replaces the greeting with the same text.
        AppServer.get().headCases.put("", new JSONObject("{\"content\":{\"content\":\"Good morning XX\\nHave a nice day\"}}"));
        // The signed-in user's name replaces the "XX" in the greeting's first line, so "Good
        // morning XX" is shown as "Good morning Li Lei".
        Me.get().name = "Li Lei";
        PortalConfigHelper.INSTANCE.saveCommonAppList(new ArrayList<>());
        PortalConfigHelper.INSTANCE.setSingleLineEnabled(true);
        TeamConfig.setWorkBenchHeadCase("{\"content\":{\"content\":\"Good morning XX\\nHave a nice day\"}}");
        FragmentActivity activity = show();
        assertEquals("Good morning Li Lei", ((TextView) activity.findViewById(R.id.fag_workbench_tv_content1)).getText().toString());
        // The text after the newline goes to the second greeting line unchanged.
        assertEquals("Have a nice day", ((TextView) activity.findViewById(R.id.fag_workbench_tv_content2)).getText().toString());
        // The three built-in apps and the settings tile fill one page.
        ViewPager apps = activity.findViewById(R.id.fag_workbench_vp);
        // An empty saved list still leaves the built-in tiles. Four tiles at four a page on one
        // line make exactly one page.
        assertEquals(1, apps.getAdapter().getCount());
    }

    @Test
    public void thePortalListSetsTheTitle() {
        FragmentActivity activity = show();
        // The fragment is found by the tag that show() gave it, so that its portal helper can be
        // called directly.
        WorkBenchFragment fragment = (WorkBenchFragment) activity.getSupportFragmentManager().findFragmentByTag("workbench");
        TextView title = activity.findViewById(R.id.fra_workbench_title);
        // portalType 1 with selected "p2" shows the title of the selected item, "Sales", and the
        // arrow for switching portals.
        fragment.getPortalUIHelper().getSetListener().setPortalList(new Gson().fromJson(
                "{portalType:1,selected:'p2',items:[{id:'p1',title:'Home'},{id:'p2',title:'Sales'}]}", SetPortalListData.class));
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Sales", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fra_workbench_arrow).getVisibility());
        // When "p2" is marked without permission, the arrow is hidden.
        fragment.getPortalUIHelper().getSetListener().setPortalList(new Gson().fromJson(
                "{portalType:1,selected:'p1',items:[{id:'p1',title:'Home'},{id:'p2',title:'Sales',hasPermission:false}]}", SetPortalListData.class));
        assertEquals(View.GONE, activity.findViewById(R.id.fra_workbench_arrow).getVisibility());
        // A permitted portal is switched to; one without permission is refused.
        assertTrue(fragment.getPortalUIHelper().selectPortalById("p1"));
        // The switch to the new portal is posted to the main looper, so the title changes only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", title.getText().toString());
        assertFalse(fragment.getPortalUIHelper().selectPortalById("p2"));
        // portalType 0 hides the title altogether.
        fragment.getPortalUIHelper().getSetListener().setPortalList(new Gson().fromJson("{portalType:0}", SetPortalListData.class));
        assertEquals(View.GONE, title.getVisibility());
    }

    @Test
    public void appPagesAreCappedAtSixAndFollowTheLineCount() {
        // Thirty distinct app ids, enough to pass the page cap.
        List<CommonAppBean> saved = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            CommonAppBean app = new CommonAppBean();
            app.appId = "app" + i;
            saved.add(app);
        }
        PortalConfigHelper.INSTANCE.saveCommonAppList(saved);
        PortalConfigHelper.INSTANCE.setSingleLineEnabled(true);
        FragmentActivity activity = show();
        ViewPager apps = activity.findViewById(R.id.fag_workbench_vp);
        // 30 apps and the settings tile, 4 a page on one line: 8 pages, capped at 6.
        assertEquals(6, apps.getAdapter().getCount());
        // Two lines give eight tiles a page: 31 tiles ÷ 8 = 3.875, rounded up to 4 pages, which is
        // under the cap of six.
        EventBus.getInstance().post(new WorkBenchTwoLineEvent(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, apps.getAdapter().getCount());
    }

    @Test
    public void theSignedInUsersAppsComeFromTheServer() throws Exception {
        AppServer.start();
        AppServer.get().addUser("ann", "pw");
        JSONArray serverApps = new JSONArray();
        for (int i = 0; i < 9; i++) {
            serverApps.put(new JSONObject().put("appId", "s" + i).put("appName", "App " + i));
        }
        // The per-user app list asks for one line and holds nine apps, which should replace the
        // locally saved list after sign-in.
        AppServer.get().homeApps.put("ann", new JSONObject().put("singleLine", true).put("apps", serverApps));
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("ann", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));

        try {
            FragmentActivity activity = show();
            ViewPager apps = activity.findViewById(R.id.fag_workbench_vp);
            // Polls up to 200 × 10 ms until the server's list is applied. Ten tiles at four a page
            // is 2.5, so the pager shows 3 pages.
            for (int i = 0; i < 200 && apps.getAdapter().getCount() != 3; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // 9 apps and the settings tile, 4 a page on one line.
            assertEquals(3, apps.getAdapter().getCount());
        } finally {
            // The server is a shared singleton, so the entry is removed even if the test fails,
            // leaving other tests unaffected.
            AppServer.get().homeApps.remove("ann");
        }
    }

    @Test
    public void withNothingStoredTheGreetingStaysEmpty() {
        // With no head case stored and no server started, the first greeting line keeps empty
        // text.
        FragmentActivity activity = show();
        assertEquals("", ((TextView) activity.findViewById(R.id.fag_workbench_tv_content1)).getText().toString());
    }

    @Test
    public void aPortalLinkBeforeAnyPortalListIsLookedUpOnTheServer() throws Exception {
        AppServer.start();
        AppServer.get().portals.put("p9", new JSONObject().put("name", "Sales"));
        // The reload key names the storage key under which a portal fetched from the server is
        // kept.
        PortalConfigHelper.INSTANCE.saveReloadPortalKey("reload");
        FragmentActivity activity = show();
        WorkBenchFragment fragment = (WorkBenchFragment) activity.getSupportFragmentManager().findFragmentByTag("workbench");
        // No portal list has been set yet, so "p9" cannot be selected at once; the call returns
        // false and asks the server for the portal instead.
        assertFalse(fragment.getPortalUIHelper().selectPortalById("p9"));
        HybridStorageDataHelper storage = new HybridStorageDataHelper(activity);
        // Polls up to 300 × 10 ms for the fetched portal to be written under the reload key in
        // hybrid storage.
        for (int i = 0; i < 300 && storage.getValue("101091520", "reload") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The fetched portal is kept as the one the workbench reloads into.
        assertTrue(storage.getValue("101091520", "reload").contains("\"p9\""));
    }

    @Test
    public void aCloudWorkPushForMyAppsReloadsTheWorkbenchApps() throws Exception {
        AppServer.start();
        AppServer.get().addUser("bob", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("bob", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        // The user starts with an empty one-line app list, so the pager first shows only the
        // built-in tiles.
        AppServer.get().homeApps.put("bob", new JSONObject().put("singleLine", true).put("apps", new JSONArray()));
        try {
            FragmentActivity activity = show();
            ViewPager apps = activity.findViewById(R.id.fag_workbench_vp);
            JSONArray serverApps = new JSONArray();
            for (int i = 0; i < 9; i++) {
                serverApps.put(new JSONObject().put("appId", "s" + i).put("appName", "App " + i));
            }
            // The server's list changes after the fragment is shown; only the push below should
            // make the fragment fetch it again.
            AppServer.get().homeApps.put("bob", new JSONObject().put("singleLine", true).put("apps", serverApps));
            // A "cloudwork" command whose card name is "myapp" is handled by the delegate, which
            // returns true and makes the workbench reload its apps.
            assertTrue(DelegateHelper.INSTANCE.parseExtCmd("cloudwork", System.currentTimeMillis(), new JSONObject("{\"cardName\":\"myapp\",\"cardid\":1}")));
            // The same nine apps plus the settings tile are expected, so the loop waits for 3
            // pages as in the sign-in test.
            for (int i = 0; i < 300 && apps.getAdapter().getCount() != 3; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // 9 apps and the settings tile, 4 a page on one line.
            assertEquals(3, apps.getAdapter().getCount());
        } finally {
            AppServer.get().homeApps.remove("bob");
        }
    }

}
