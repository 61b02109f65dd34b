/*
 * Hosts the workbench fragment in a bare FragmentActivity, sends portal calls to its web view, and
 * checks the title text and the portal header's visibility. Setup commits the fragment
 * synchronously and lets two seconds of looper time pass so the page and its views are ready.
 * Teardown waits for outstanding OkHttp calls and then idles the looper, so requests from one test
 * finish before the next begins.
 */
package jsbridge;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.ten.cyzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workbench page's portal calls, made through the workbench's web view, reach its portal
 * controller.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PortalOperationsTest {
    private FragmentActivity activity;
    private WorkBenchFragment workbench;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        workbench = new WorkBenchFragment();
        // commitNow attaches the fragment at once, so its views can be looked up right after
        // setup.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, workbench).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void finishRequests() throws Exception {
        okhttp3.Dispatcher dispatcher = app.network.OkHttpFactory.getDispatcher();
        // Waits at most 200 rounds of 10 ms, about two seconds, for the shared dispatcher's
        // running and queued calls to reach zero.
        for (int i = 0; i < 200 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Runs whatever the finished requests posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePagesPortalListAndSwitchReachTheTitle() throws Exception {
        TextView title = activity.findViewById(R.id.fra_workbench_title);
        // selected p2 names the portal whose title, Sales, must show as soon as setPortalList
        // answers.
        assertEquals("true", PageCalls.call(activity, "setPortalList",
                "{portalType: 1, selected: 'p2', items: [{id: 'p1', title: 'Home'}, {id: 'p2', title: 'Sales'}]}").getString("success"));
        assertEquals("Sales", title.getText().toString());
        PageCalls.call(activity, "changePortal", "{portalId: 'p1'}");
        // changePortal's new title appears only after the looper is idled, unlike setPortalList's,
        // which is checked at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", title.getText().toString());
    }

    @Test
    public void thePageHidesAndShowsThePortalHeader() throws Exception {
        PageCalls.call(activity, "hidePortalHeader", "{}");
        // hidePortalHeader's answer is not checked, only the header state it leaves behind.
        assertFalse(workbench.getPortalUIHelper().isHeaderVisible());
        assertEquals("true", PageCalls.call(activity, "showPortalHeader", "{}").getString("success"));
        assertTrue(workbench.getPortalUIHelper().isHeaderVisible());
    }
}
