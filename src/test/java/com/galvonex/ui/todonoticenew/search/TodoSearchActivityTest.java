package com.galvonex.ui.todonoticenew.search;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.todonoticenew.data.TodoItem;
import com.galvonex.web.ui.WebParams;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TodoSearchActivityTest {

    /**
     * Each round sleeps 10 ms and advances the paused looper 20 ms, up to 1000 rounds, so that
     * search replies and list layout can happen.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** A typed keyword finds the pending todos that hold it, the next page comes at the list's end, and a row opens its URL. */
    @Test
    public void searchPagesAndOpens() throws Exception {
        // The context must be set before the login request, and the token set after it, so that
        // searches run as "gus".
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        AppServer.start();
        AppServer.get().addUser("gus", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("gus", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        // "Lunch" lacks the keyword, so it must not be among the results.
        JSONArray items = new JSONArray().put(new JSONObject().put("todosourceid", "x").put("title", "Lunch"));
        for (int i = 0; i < 12; i++) {
            items.put(new JSONObject().put("todosourceid", "r" + i).put("title", "Report " + i).put("url", "https://todo.example/r" + i).put("createdate", 7));
        }
        AppServer.get().todos.put("gus", new JSONObject().put("items", items));

        TodoSearchActivity activity = Robolectric.buildActivity(TodoSearchActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.todo_list_search);
        ((EditText) activity.findViewById(R.id.search_main_et)).setText("Report");
        // The first result page is ten rows plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Results keep the server's order, so r0 comes first.
        assertEquals("r0", ((TodoItem) list.getAdapter().getItem(0)).todosourceid);
        list.setSelection(10);
        // Selecting position 10, the footer, loads r10 and r11, giving 12 rows plus the footer.
        waitFor(() -> list.getAdapter().getCount() == 13);
        assertEquals(13, list.getAdapter().getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        // r0's URL has no query, so the send time is joined with "?".
        assertEquals("https://todo.example/r0?scheme_todomsg_sendtime=7",
                ((WebParams) web.getSerializableExtra("WebParams")).getUrlParams());
    }
}
