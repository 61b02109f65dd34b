/*
 * Drives the app-centre API, fetched from ServiceLocator, against the in-process AppServer after a
 * real login, and checks the Android side effects. Each test shares the Room app table and the
 * server's appInfos and csPubApps maps, which setup and teardown reset. Several calls answer on
 * OkHttp threads or through the main looper, so waitFor polls a condition while idling the looper.
 * Hybrid checks answer from the cache when they can and then refresh it in the background. That
 * refresh is why teardown waits for the dispatcher to drain before it clears anything.
 */
package app.appcenter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.AppCenterApi;
import app.database.AppDatabase;
import app.router.ProxyTable;
import app.router.proxy.OrFeatureProxy;
import appserver.AppServer;
import locator.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app-centre service as the app's table makes it: apps, its cache, hybrid switches and service accounts. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterProviderTest {
    /**
     * The instance the locator resolves for AppCenterApi, which the first test checks is an
     * AppCenterProvider.
     */
    private AppCenterApi api;
    /**
     * A plain Activity that has been set up, used as the caller so that started intents can be
     * read back through its shadow.
     */
    private Activity activity;

    /**
     * Order matters here: the context must be set before the database is touched, and the server
     * must run and know the user before the login request. The login answer's token and secret are
     * then installed so later API calls are signed.
     */
    @Before
    public void signIn() throws Exception {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        AppDatabase.appDao().deleteAll();
        AppServer.start();
        AppServer.get().addUser("dan", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("dan", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        api = ServiceLocator.get(AppCenterApi.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clearTheCache() throws InterruptedException {
        // A check's refresh is answered and written before the next test starts.
        okhttp3.Dispatcher dispatcher = app.network.OkHttpFactory.getDispatcher();
        // A background refresh still in flight could write an app back into the table after
        // deleteAll and leak it into the next test.
        waitFor(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        Thread.sleep(100);
        AppDatabase.appDao().deleteAll();
        AppServer.get().appInfos.clear();
        AppServer.get().csPubApps.clear();
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and running due main-looper tasks each round, which is
     * about five seconds. On timeout it returns quietly and leaves the caller's next assertion to
     * fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Puts the app straight into the Room table, bypassing the server, so cache reads can be
     * tested on their own.
     */
    private static AppEntity cached(String id, String name) {
        AppEntity app = new AppEntity();
        app.setAppId(id);
        app.setAppName(name);
        AppDatabase.appDao().insertApps(Collections.singletonList(app));
        return app;
    }

    @Test
    public void theTableMakesTheProviderForTheAppCentreApi() {
        // The provider class is registered in the table through an OrFeatureProxy rather than as a
        // bare instance.
        assertTrue(ProxyTable.SERVICES.get(AppCenterProvider.class) instanceof OrFeatureProxy);
        assertTrue(api instanceof AppCenterProvider);
    }

    @Test
    public void anAppOpensInTheWebContainerWithItsParam() {
        // The URL is handed through untouched as the WebParams' urlParams, query string included.
        api.openApp(activity, cached("a1", "Reports"), null, "https://apps.example/a1?x=1", 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebParams params = (WebParams) started.getSerializableExtra("WebParams");
        assertEquals("a1", params.getAppId());
        assertEquals("Reports", params.getTitle());
        assertEquals("https://apps.example/a1?x=1", params.getUrlParams());
    }

    @Test
    public void theCacheGivesItsAppsUntilCleared() throws Exception {
        cached("a1", "Reports");
        // A cached id gives its entity back, and an id that was never inserted gives null rather
        // than an exception.
        assertEquals("Reports", api.getAppEntity("a1").getAppName());
        assertNull(api.getAppEntity("a2"));
        // The clear does not complete before it returns, so the test polls until a1 reads as gone.
        api.clearAppCache();
        waitFor(() -> api.getAppEntity("a1") == null);
        assertNull(api.getAppEntity("a1"));
    }

    /**
     * Collects every answer the callback gives, so the singletonList comparisons also fail if it
     * answers twice.
     */
    private List<Boolean> check(String appId) throws InterruptedException {
        List<Boolean> answers = new ArrayList<>();
        api.checkHybridEnabled(appId, answers::add);
        waitFor(() -> !answers.isEmpty());
        return answers;
    }

    /** The first check asks the server and caches the app; later checks answer from the cache and refresh it. */
    @Test
    public void theHybridSwitchIsCachedThenRefreshed() throws Exception {
        // Both enableHybrid and a hybridInfo object are present, the two conditions the next test
        // shows are needed.
        JSONObject app = new JSONObject().put("appId", "h1").put("appName", "Hybrid").put("enableHybrid", true)
                .put("hybridInfo", new JSONObject().put("version", "3"));
        AppServer.get().appInfos.put("h1", app);
        assertEquals(Collections.singletonList(true), check("h1"));
        // The first answer comes from the server, and the table write follows it, so the test
        // waits for the entity to appear.
        waitFor(() -> api.getAppEntity("h1") != null);

        // This changes the server's copy only, so the next check still answers true from the cache
        // while its refresh fetches false.
        app.put("enableHybrid", false);
        assertEquals(Collections.singletonList(true), check("h1"));
        // The answer comes before the refresh is stored, so the test waits for the cached flag to
        // flip before asking a third time.
        waitFor(() -> !api.getAppEntity("h1").isEnableHybrid());
        assertEquals(Collections.singletonList(false), check("h1"));
    }

    /** An app the server doesn't know, or one without hybrid info, is not hybrid; the workbench's own package always is. */
    @Test
    public void theHybridSwitchNeedsTheFlagAndItsInfo() throws Exception {
        // An id the server has no entry for answers false.
        assertEquals(Collections.singletonList(false), check("unknown"));
        AppServer.get().appInfos.put("h2", new JSONObject().put("appId", "h2").put("enableHybrid", true));
        // enableHybrid is true but hybridInfo is missing, so the answer is false.
        assertEquals(Collections.singletonList(false), check("h2"));
        waitFor(() -> api.getAppEntity("h2") != null);
        // The fixed id answers true with no server entry at all.
        assertEquals(Collections.singletonList(true), check("101091520"));
    }

    /**
     * The trailing "1" is passed through as the test's fixed second id, and the method returns the
     * first info loaded.
     */
    private CsPubAppInfo fetch(String appId) throws InterruptedException {
        List<CsPubAppInfo> loaded = new ArrayList<>();
        api.fetchServiceAccount(activity, appId, "1", loaded::add);
        waitFor(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    /** The service account's person comes with the app's account only where the app uses it. */
    @Test
    public void theServiceAccountComesWithItsPersonWhenUsed() throws Exception {
        // One public account is shared by two apps that differ only in fUseService: 1 for s1 and 0
        // for s0.
        AppServer.get().chat.publicAccounts.put("XT-help", new JSONObject().put("id", "XT-help").put("name", "Help desk"));
        AppServer.get().csPubApps.put("s1", new JSONObject().put("fUseService", 1).put("fSerPubID", "XT-help"));
        AppServer.get().csPubApps.put("s0", new JSONObject().put("fUseService", 0).put("fSerPubID", "XT-help"));

        CsPubAppInfo used = fetch("s1");
        assertEquals("XT-help", used.fSerPubID);
        assertEquals("Help desk", used.fSerPubPersonDetail.name);
        // With fUseService at 0 no person detail is attached, even though fSerPubID is set.
        assertNull(fetch("s0").fSerPubPersonDetail);
    }
}
