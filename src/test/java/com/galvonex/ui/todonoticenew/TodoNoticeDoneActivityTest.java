package com.galvonex.ui.todonoticenew;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galvonex.web.ui.WebParams;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TodoNoticeDoneActivityTest {

    /**
     * Sleeps 10 ms and advances the looper 20 ms per round, for at most 1000 rounds, and returns
     * when the condition holds or the rounds run out.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The done todos page in on the screen's one tab as the list's end is reached; a row opens its URL with the send time. */
    @Test
    public void doneTodosPageInAndOpen() throws Exception {
        TestUsers.signInApp("hal");
        JSONArray items = new JSONArray().put(new JSONObject().put("todosourceid", "p").put("title", "Pending"));
        for (int i = 0; i < 12; i++) {
            items.put(new JSONObject().put("todosourceid", "d" + i).put("title", "Done " + i).put("done", true)
                    .put("url", "https://todo.example/d" + i + "?a=1").put("createdate", 200 + i));
        }
        AppServer.get().todos.put("hal", new JSONObject().put("items", items));

        TodoNoticeDoneActivity activity = Robolectric.buildActivity(TodoNoticeDoneActivity.class).setup().get();
        // The list view may not exist until the screen's tab content has been created, so it is
        // checked for null before its adapter is read.
        waitFor(() -> activity.findViewById(R.id.listView) != null
                && ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 11);
        ListView list = activity.findViewById(R.id.listView);
        list.setSelection(10);
        // Selecting the footer at position 10 loads d10 and d11, giving 12 rows plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        // d0's URL already has a query, so the send time 200 is joined with "&" rather than "?".
        assertEquals("https://todo.example/d0?a=1&scheme_todomsg_sendtime=200",
                ((WebParams) web.getSerializableExtra("WebParams")).getUrlParams());
    }
}
