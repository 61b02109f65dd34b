/*
 * Seeds the server replacement with one network's light-app message kinds and 25 messages, then
 * opens the list screen for that network. It checks the list's size, its loading footer, the row
 * of kind filters and what a tapped row opens. settle is called after each step that loads from
 * the server, because those replies arrive on other threads.
 */
package app.share;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The light apps' messages: the kinds and the newest page from the server, a kind narrows them, a tap opens the app. */
@RunWith(RobolectricTestRunner.class)
public class LightAppListActivityTest {

    /**
     * Twenty rounds, each advancing the main looper by 100 ms and then sleeping 30 ms. Background
     * replies get time to land and their main-thread work gets run, about two seconds of looper
     * time in all.
     */
    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    @Test
    public void showsThePageNarrowsByKindAndOpensTheApp() throws Exception {
        AppServer.start();
        StringBuilder msgs = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            // Only message 7 is of kind t2; the other 24 are t1, and their sendTime values run
            // from 1001 to 1025.
            msgs.append(i == 1 ? "" : ",").append("{\"msgId\":\"m").append(i).append("\",\"typeId\":\"").append(i == 7 ? "t2" : "t1")
                    .append("\",\"appId\":\"a").append(i).append("\",\"appName\":\"App").append(i)
                    .append("\",\"title\":\"Msg ").append(i).append("\",\"webpageUrl\":\"https://apps.example/").append(i)
                    .append("\",\"sendTime\":").append(1000 + i).append("}");
        }
        AppServer.get().load(new JSONObject("{\"lightAppMsgs\":{\"n1\":{\"types\":[{\"typeId\":\"t1\",\"typeName\":\"Notices\"},"
                + "{\"typeId\":\"t2\",\"typeName\":\"Approvals\"}],\"msgs\":[" + msgs + "]}}}"));

        LightAppListActivity screen = Robolectric.buildActivity(LightAppListActivity.class,
                new android.content.Intent().putExtra("networkId", "n1")).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.light_app_list);
        // The first load shows 20 of the 25 messages and leaves the footer Idle.
        assertEquals(20, list.getAdapter().getItemCount());
        LoadingFooter footer = screen.findViewById(R.id.loading_footer);
        assertEquals(LoadingFooter.State.Idle, footer.getState());

        LinearLayout kinds = screen.findViewById(R.id.light_app_types);
        // Child 1 is the second kind in the server's order, Approvals, whose id is t2.
        assertEquals("Approvals", ((TextView) kinds.getChildAt(1)).getText().toString());
        kinds.getChildAt(1).performClick();
        settle();
        // Narrowed to t2, the list holds message 7 alone, and the footer reaches TheEnd.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(LoadingFooter.State.TheEnd, footer.getState());

        // RecyclerView creates view holders only after measure and layout, so the list is laid out
        // at 1080x1920 before the test asks for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(WebActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
