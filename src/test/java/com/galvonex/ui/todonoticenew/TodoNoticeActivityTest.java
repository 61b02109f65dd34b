package com.galvonex.ui.todonoticenew;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.todonoticenew.data.TodoItem;
import com.galvonex.web.ui.WebParams;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TodoNoticeActivityTest {

    @Before
    public void signIn() throws Exception {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        AppServer.start();
        AppServer.get().addUser("fay", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("fay", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        // Two buttons: "Handled" with action "1" and no deal flag, and "Approve" with action "3",
        // a post URL and the deal flag set.
        JSONArray buttons = new JSONArray()
                .put(new JSONObject().put("btnText", "Handled").put("btnAction", "1").put("btnIsDeal", "0"))
                .put(new JSONObject().put("btnText", "Approve").put("btnAction", "3").put("btnUrl", "/gateway/todo/action").put("btnIsDeal", "1"));
        JSONArray items = new JSONArray();
        for (int i = 0; i < 12; i++) {
            items.put(new JSONObject().put("todosourceid", "t" + i).put("title", "Todo " + i).put("url", "https://todo.example/t" + i)
                    .put("createdate", 100 + i).put("sourceitem", "src" + i).put("btnConfig", new JSONObject().put("btnParamList", buttons)));
        }
        items.put(new JSONObject().put("todosourceid", "old").put("title", "Old").put("done", true));
        AppServer.get().todos.put("fay", new JSONObject().put("items", items));
    }

    /**
     * Up to 1000 rounds, each sleeping 10 ms of real time and advancing the looper by 20 ms; it
     * returns without failing if the condition never holds, leaving the assertions to report.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Time moves on so that the list is laid out and tells its scroll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static TodoNoticeActivity open() throws InterruptedException {
        TodoNoticeActivity activity = Robolectric.buildActivity(TodoNoticeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // Ten pending todos come first; scrolling to the bottom loads the other two, and no more.
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Position 10 is the footer, so selecting it scrolls to the end and asks for the next
        // page.
        list.setSelection(10);
        // The second page adds t10 and t11: 12 rows plus the footer make 13.
        waitFor(() -> list.getAdapter().getCount() == 13);
        return activity;
    }

    /** The pending todos page in as the list's end is reached; a row opens its URL with the send time and is read. */
    @Test
    public void pendingTodosPageInAndOpen() throws Exception {
        TodoNoticeActivity activity = open();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Clicking row 0 opens t0's URL with its create date added as the send time.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://todo.example/t0?scheme_todomsg_sendtime=100",
                ((WebParams) web.getSerializableExtra("WebParams")).getUrlParams());
        waitFor(() -> AppServer.get().todos.get("fay").optJSONArray("items").optJSONObject(0).optInt("read") == 1);
        assertEquals(1, AppServer.get().todos.get("fay").getJSONArray("items").getJSONObject(0).getInt("read"));
    }

    /** Button "1" toggles the handled mark and keeps the row; "3" posts to the button's URL and removes it; an index past the buttons does nothing. */
    @Test
    public void itemButtonsActAndRemoveAsTold() throws Exception {
        TodoNoticeActivity activity = open();
        ListView list = activity.findViewById(R.id.listView);
        TodoNoticeFragment fragment = (TodoNoticeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.todo_notice_content);
        // Row 0, button 0 is "Handled" (action "1"), which sets the row's deal state to 1 and
        // keeps it in place.
        fragment.onItemButtonClick(0, 0, 0, "");
        assertEquals(1, ((TodoItem) list.getAdapter().getItem(0)).dealState);
        // Button index 2 is past the two buttons, so nothing happens and t0 stays first.
        fragment.onItemButtonClick(0, 2, 1, "");
        // Button 1 is "Approve" (action "3"), which removes t0 from the list, so t1 becomes row 0.
        fragment.onItemButtonClick(0, 1, 1, "ok");
        assertEquals("t1", ((TodoItem) list.getAdapter().getItem(0)).todosourceid);
        waitFor(() -> AppServer.get().todos.get("fay").has("actions"));
        assertEquals("src0", AppServer.get().todos.get("fay").getJSONArray("actions").getJSONObject(0).getString("sourceitem"));
        // The earlier "Handled" click also reached the server as deal state 1 on item 0.
        assertEquals(1, AppServer.get().todos.get("fay").getJSONArray("items").getJSONObject(0).getInt("dealState"));
    }

    /** A button that names no action is no crash: the row stays. */
    @Test
    public void aButtonWithoutActionKeepsTheRow() throws Exception {
        // Item 0's only button gets a text and no action before the screen opens.
        AppServer.get().todos.get("fay").getJSONArray("items").getJSONObject(0).getJSONObject("btnConfig")
                .put("btnParamList", new JSONArray().put(new JSONObject().put("btnText", "Later")));
        TodoNoticeActivity activity = open();
        TodoNoticeFragment fragment = (TodoNoticeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.todo_notice_content);
        // Clicking that button leaves t0 as the first row.
        fragment.onItemButtonClick(0, 0, 0, "");
        assertEquals("t0", ((TodoItem) ((ListView) activity.findViewById(R.id.listView)).getAdapter().getItem(0)).todosourceid);
    }

    /** Done-all marks every pending todo done on the server and empties the list. */
    @Test
    public void doneAllEmptiesTheList() throws Exception {
        TodoNoticeActivity activity = open();
        activity.findViewById(R.id.todonotice_onekeydone).performClick();
        // The no-data view appears once the done-all reply has emptied the list.
        waitFor(() -> activity.findViewById(R.id.common_nodata_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_nodata_view).getVisibility());
        JSONArray items = AppServer.get().todos.get("fay").getJSONArray("items");
        // This includes "old", which was already done, so every item on the server is done.
        for (int i = 0; i < items.length(); i++) {
            assertTrue(items.getJSONObject(i).getBoolean("done"));
        }
    }
}
