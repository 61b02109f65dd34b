/*
 * Drives the app centre screens under Robolectric against a local app server holding one user,
 * "cat", whose app centre has a single "Office" category with apps a, b and c. Setup clears the
 * local app table, signs in synchronously through NetManager and installs the token, so the
 * screens load that centre. serverApps reads the server's stored order back as each id followed by
 * "+" for shown or "-" for hidden. The main looper is paused, so waitFor sleeps and idles it until
 * a condition holds.
 */
package com.galvonex.newappcenter.ui.edit;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.newappcenter.adapter.AppSortAdapter;
import com.galvonex.newappcenter.data.AppSortedEntity;
import com.galvonex.newappcenter.ui.home.AppCenterActivity;
import com.galvonex.newappcenter.util.AppCenterUpdateManager;
import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.galvonex.utils.dialog.MyDialogBtnNormal;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.appcenter.AppCenterCache;
import app.database.AppDatabase;
import app.prefs.StoreProvider;
import app.prefs.TeamConfig;
import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppCenterEditActivityTest {

    @Before
    public void signIn() throws Exception {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Cleared before and after each test, so apps cached by one test cannot satisfy another
        // test's counts.
        AppDatabase.appDao().deleteAll();
        AppServer.start();
        AppServer.get().addUser("cat", "pw");
        // performRequest runs synchronously and returns the response itself, so no listener is
        // passed.
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("cat", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        JSONArray apps = new JSONArray();
        for (String id : new String[]{"a", "b", "c"}) {
            apps.put(new JSONObject().put("appId", id).put("appName", "App " + id));
        }
        AppServer.get().appCenters.put("cat", new JSONObject().put("categories",
                new JSONArray().put(new JSONObject().put("categoryName", "Office").put("apps", apps))));
    }

    @After
    public void clearTheCache() {
        AppDatabase.appDao().deleteAll();
    }

    /**
     * Returns silently after about ten seconds even if the condition is still false, so callers
     * that depend on it assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String serverApps() throws Exception {
        StringBuilder order = new StringBuilder();
        JSONArray apps = AppServer.get().appCenters.get("cat").getJSONArray("categories").getJSONObject(0).getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            // Every stored app must carry a "hidden" flag, or getBoolean throws. For example,
            // shown c, shown b and hidden a give "c+b+a-".
            order.append(apps.getJSONObject(i).getString("appId")).append(apps.getJSONObject(i).getBoolean("hidden") ? "-" : "+");
        }
        return order.toString();
    }

    /** The workbench's Apps button opens the app centre, which lists the user's apps and opens the customise screen. */
    @Test
    public void theAppsButtonOpensTheAppCentreAndItsEditScreen() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WorkBenchFragment()).commitNow();
        // Advances the paused looper two seconds, so the fragment's posted and delayed work runs
        // before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(R.id.fag_workbench_appstore).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AppCenterActivity.class.getName(), started.getComponent().getClassName());

        AppCenterActivity centre = Robolectric.buildActivity(AppCenterActivity.class, started).setup().get();
        RecyclerView list = centre.findViewById(R.id.rv_app_list);
        // Waits for the three apps the server holds for cat.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        // With this check on, starting an activity the manifest does not declare fails, so the
        // next click also proves the edit screen is declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // the manifest declares it
        centre.findViewById(R.id.appcenter_edit).performClick();
        assertEquals(AppCenterEditActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /** Moving and hiding apps, then saving, stores the order on the server, hidden apps last. */
    @Test
    public void savingKeepsTheOrderAndTheHiddenApps() throws Exception {
        AppCenterEditActivity activity = Robolectric.buildActivity(AppCenterEditActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.rv_app_list);
        // Two rows: the hint and the one category.
        waitFor(() -> categories.getAdapter().getItemCount() == 2);
        // Measuring and laying out creates the child views, because getChildAt(1) has nothing to
        // return before layout.
        categories.measure(0, 0);
        categories.layout(0, 0, 1080, 1920);
        // Row 0 is the hint; row 1 the one category, with its grid of apps.
        RecyclerView grid = categories.getChildAt(1).findViewById(R.id.rv_category_list);
        AppSortAdapter apps = (AppSortAdapter) grid.getAdapter();
        // Moves c from position 2 to 0, giving c, a, b. The true result means the move was
        // accepted.
        assertTrue(apps.onItemMove(2, 0));
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        // Hiding "a" (now second) sends it behind the others; nothing moves past a hidden app.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_show_control).performClick();
        // The hidden a moves to the end, giving c, b, a.
        assertEquals("a", apps.getApps().get(2).getAppId());
        assertTrue(apps.getApps().get(2).getHidden());
        // Moving the hidden app back to the front is refused.
        assertFalse(apps.onItemMove(0, 2));

        // The title bar's right button saves.
        activity.findViewById(R.id.titlebar_btn_right).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialogBtnNormal);
        // The server now holds shown c, shown b and hidden a, in that order.
        assertEquals("c+b+a-", serverApps());
        // The saved centre is fetched again into the cache.
        waitFor(() -> AppCenterCache.INSTANCE.getAppCount() == 3);
        assertEquals(3, AppCenterCache.INSTANCE.getAppCount());
        // "Don't remind me" closes the screen and skips the dialog next time.
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_left).performClick();
        assertTrue(activity.isFinishing());
        // The choice is stored in the user store under "edit_dont_remind".
        assertTrue(StoreProvider.userStore().getBoolean("edit_dont_remind"));
    }

    /** Leaving with unsaved edits asks first; without edits it leaves at once. */
    @Test
    public void unsavedEditsAreConfirmedBeforeLeaving() throws Exception {
        AppCenterEditActivity activity = Robolectric.buildActivity(AppCenterEditActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.rv_app_list);
        waitFor(() -> categories.getAdapter().getItemCount() == 2);
        List<AppSortedEntity> data = ((com.galvonex.newappcenter.adapter.AppCategoryAdapter) categories.getAdapter()).getDataList();
        // Moves the second app to the front directly in the adapter's list, an unsaved edit made
        // without onItemMove.
        data.get(0).getApps().add(0, data.get(0).getApps().remove(1));
        activity.onBackPressed();
        // Back is held while the confirm dialog shows.
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The same swap again restores a, b, c, and back then leaves at once, so unsaved changes
        // are judged by the list's content, not by whether an edit was ever made.
        data.get(0).getApps().add(0, data.get(0).getApps().remove(1));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The admin flag is asked for only when the admin change time is newer than the one stored. */
    @Test
    public void appAuthIsAskedOnlyForANewerChange() throws Exception {
        // The server reports cat as an app manager.
        AppServer.get().persons.put("cat", new JSONObject().put("appManager", true));
        // The stored change time serves as the baseline.
        long stored = TeamConfig.getAppadminChangeUpdateTime();
        TeamConfig.setAppManager(false);
        // With the same time as the one stored, the flag stays false through the full wait.
        AppCenterUpdateManager.updateAppAuth(stored);
        waitFor(() -> TeamConfig.isAppManager());
        assertFalse(TeamConfig.isAppManager());
        // A time one newer than the stored one fetches the flag, which turns true.
        AppCenterUpdateManager.updateAppAuth(stored + 1);
        waitFor(() -> TeamConfig.isAppManager());
        assertTrue(TeamConfig.isAppManager());
    }
}
