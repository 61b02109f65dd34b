package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.widget.ListView;

import com.galvonex.ui.todonoticenew.TodoNoticeDoneActivity;
import com.galvonex.web.ui.WebActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TagListActivityTest {

    /** The done todos' title bar opens the marked todos, pending and done; a tap opens one. */
    @Test
    public void listsTheMarkedTodos() throws Exception {
        TestUsers.signInApp("ann");
        // t1 and t3 have dealState 1 and t2 has 0; only t1 carries a url.
        AppServer.get().todos.put("ann", new JSONObject().put("items", new JSONArray()
                .put(new JSONObject().put("todosourceid", "t1").put("title", "Approve leave").put("url", "https://example.test/t1").put("dealState", 1))
                .put(new JSONObject().put("todosourceid", "t2").put("title", "Read memo").put("done", true).put("dealState", 0))
                .put(new JSONObject().put("todosourceid", "t3").put("title", "Sign contract").put("done", true).put("dealState", 1))));
        TodoNoticeDoneActivity done = Robolectric.buildActivity(TodoNoticeDoneActivity.class).setup().get();
        done.findViewById(R.id.titlebar_btn_right).performClick();
        Intent intent = shadowOf(done).getNextStartedActivity();
        assertEquals(TagListActivity.class.getName(), intent.getComponent().getClassName());
        TagListActivity marks = Robolectric.buildActivity(TagListActivity.class, intent).setup().get();
        ListView list = marks.findViewById(R.id.tag_list);
        // The list fills from the server after setup, so the test polls until the adapter holds
        // two rows.
        TestUsers.await(() -> list.getAdapter().getCount() == 2);
        // Adapter items are the titles as plain strings.
        assertEquals("Sign contract", list.getAdapter().getItem(1));
        // Row 0 is tapped and must lead to WebActivity.
        list.performItemClick(null, 0, 0);
        assertEquals(WebActivity.class.getName(), shadowOf(marks).getNextStartedActivity().getComponent().getClassName());
    }
}
