/*
 * Tests the merged-forward record screen against the fake app server. setUp stores merge outer,
 * pointing at three messages of group old: a text from bob, a merged record from carl naming
 * inner, and an empty msgType 3 message from bob. open launches the screen for outer at a given
 * location, runs the main looper until three rows are bound, and lays the list out so rows can be
 * fetched by position. text reads one TextView from such a row.
 */
package com.galvonex.im.merge;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The records of a merged forward, fetched from the server replacement; a merged record among them opens one level deeper. */
@RunWith(RobolectricTestRunner.class)
public class ChatRecordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUsers.signInApp("ann");
        String bob = TestUsers.signIn("bob").getString("id");
        // bob's display name is kept in persons so his rows read Bob; carl's comes from the loaded
        // persons list.
        AppServer.get().persons.put("bob", new JSONObject().put("name", "Bob"));
        AppServer.get().load(new JSONObject()
                .put("persons", new JSONArray().put(new JSONObject().put("id", "p-carl").put("name", "Carl")))
                .put("chatMessages", new JSONObject().put("old", new JSONArray()
                        .put(new JSONObject().put("msgId", "o1").put("groupId", "old").put("fromUserId", bob).put("msgType", 2)
                                .put("content", "Lunch at noon?").put("sendTime", "2026-12-14 11:00:00.000"))
                        .put(new JSONObject().put("msgId", "o2").put("groupId", "old").put("fromUserId", "p-carl").put("msgType", 16)
                                .put("content", "[Chat record]").put("sendTime", "2026-12-14 11:01:00.000")
                                .put("param", new JSONObject().put("mergeId", "inner").put("title", "Earlier talk")
                                        .put("content", "Bob: plans").toString()))
                        .put(new JSONObject().put("msgId", "o3").put("groupId", "old").put("fromUserId", bob).put("msgType", 3)
                                .put("content", "").put("sendTime", "2026-12-14 11:02:00.000"))))
                .put("chatMerges", new JSONObject()
                        .put("outer", new JSONObject().put("groupId", "old").put("msgIds", new JSONArray().put("o1").put("o2").put("o3")))));
    }

    private static RecyclerView open(int location) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRecordActivity.class)
                .putExtra("mergeId", "outer").putExtra("title", "Ann and Bob").putExtra("location", location);
        ChatRecordActivity screen = Robolectric.buildActivity(ChatRecordActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.im_act_msg_merge_rv);
        // Each poll first runs the main looper's pending tasks, so results posted there reach the
        // adapter before its count is read.
        TestUsers.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return list.getAdapter().getItemCount() == 3;
        });
        // An exact 480 by 4000 px layout leaves room for all three rows; findViewByPosition
        // returns null for any row not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Fails with a NullPointerException if the row is not laid out or lacks the given view id.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /** The records show their senders and texts; tapping the merged one opens its records one level deeper. */
    @Test
    public void showsTheRecordsAndOpensANestedOne() throws Exception {
        RecyclerView list = open(0);
        assertEquals("Bob", text(list, 0, R.id.im_merge_item_container_name));
        assertEquals("Lunch at noon?", text(list, 0, R.id.im_merge_item_content_text_tv));
        assertEquals("Earlier talk", text(list, 1, R.id.im_layout_chat_record_title));
        assertEquals("Carl", text(list, 1, R.id.im_merge_item_container_name));

        // The merged row's param names mergeId inner, which the screen it starts must carry.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.im_merge_item_content_merge_ly).performClick();
        Intent nested = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatRecordActivity.class.getName(), nested.getComponent().getClassName());
        assertEquals("inner", nested.getStringExtra("mergeId"));
        // Opened at location 0, the nested screen is asked for location 1: one level deeper.
        assertEquals(1, nested.getIntExtra("location", 0));
    }

    /** The first row kind that takes a record shows it: at the second level a merged record is an end row, and a voice record says it isn't shown. */
    @Test
    public void theFirstMatchingRowKindShowsARecord() throws Exception {
        // At location 2 the same records render differently: row 1 shows the end text rather than
        // a title, and row 2 shows the unsupported-voice text, both in the content text view.
        RecyclerView list = open(2);
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.chat_record_show_over), text(list, 1, R.id.im_merge_item_content_text_tv));
        assertEquals(context.getString(R.string.chat_record_show_nonsupport_voice), text(list, 2, R.id.im_merge_item_content_text_tv));
    }
}
