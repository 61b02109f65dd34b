/*
 * Builds a ChatWrapper over a RecyclerView in a bare Robolectric activity and feeds it one stored
 * batch and one fetched batch. It then lays the list out by hand to read bound rows, checking
 * order, deduplication, scrolling, row text and multi-select of unsent messages.
 */
package wrapper;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatWrapperTest {

    /**
     * Every message belongs to group "team", the group the wrapper is built for, and sendTime is
     * the string the expected order follows.
     */
    private static RecMessageItem message(String id, String from, String time, int type, String content) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = id;
        item.groupId = "team";
        item.fromUserId = from;
        item.sendTime = time;
        item.msgType = type;
        item.content = content;
        return item;
    }

    /**
     * Measuring and laying the list out at 480 pixels wide and the given height makes it bind rows
     * even though the test never draws a frame.
     */
    private static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /**
     * At 4000 pixels tall all four rows fit, so findViewByPosition returns a view for any
     * position.
     */
    private static String row(RecyclerView list, int position) {
        layOut(list, 4000);
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.chat_row_content)).getText().toString();
    }

    /** Fetched messages join in send-time order, replace their older copies, and a row shows each by its type. */
    @Test
    public void messagesStayInSendTimeOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setId(R.id.recyclerView);
        activity.setContentView(list);
        // With the current user set to p-ann, c1, which p-ann sent, is the user's own message.
        Me.get().id = "p-ann";
        ChatWrapper wrapper = new ChatWrapper(activity, "team", null, null, null, null, false, null);

        RecMessageItem mine = message("c1", "p-ann", "2026-12-15 10:02:00.000", 2, "lunch?");
        mine.status = RecMessageItem.STATUS_FAILED;
        mine.syncFlag = 0;
        wrapper.setMessages(Arrays.asList(message("m1", "p-bob", "2026-12-15 10:00:00.000", 2, "hi"), mine));
        RecMessageItem voice = message("m3", "p-bob", "2026-12-15 10:03:00.000", 3, "");
        voice.msgLen = 7;
        // The fetch repeats m1 with new content and brings m2 and m3 out of order. The expected
        // result is m1 10:00, m2 10:01, c1 10:02, m3 10:03: four messages, not five, with the
        // fetched m1 replacing the stored one.
        wrapper.loadMessages(Arrays.asList(voice, message("m2", "p-bob", "2026-12-15 10:01:00.000", 0, "Bob joined"),
                message("m1", "p-bob", "2026-12-15 10:00:00.000", 2, "hi again")), "r1", 102, false, 3);
        // At 60 pixels only part of the list shows, so a last visible position of 3 means the list
        // was scrolled to its end.
        layOut(list, 60);
        // the fetch brought a newer message: the list went to its end
        assertEquals(3, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());

        assertEquals(4, wrapper.getTotalCount());
        assertEquals("m1 m2 c1 m3", wrapper.messages.get(0).msgId + " " + wrapper.messages.get(1).msgId + " "
                + wrapper.messages.get(2).msgId + " " + wrapper.messages.get(3).msgId);
        assertEquals("m3", wrapper.getLastSyncMsgId());
        assertEquals("hi again", row(list, 0));
        assertEquals("Bob joined", row(list, 1));
        assertEquals("[Voice] 7″", row(list, 3));
        View failed = list.getLayoutManager().findViewByPosition(2);
        assertEquals("Not sent", ((TextView) failed.findViewById(R.id.chat_row_state)).getText().toString());

        // Multi-select with the failed c1 selected counts an unsent message, and leaving the mode
        // with null clears that selection.
        wrapper.setMultiSelectMode(true, wrapper.messages.get(2));
        assertTrue(wrapper.hasUnsentSelected());
        wrapper.setMultiSelectMode(false, null);
        assertFalse(wrapper.hasUnsentSelected());
    }
}
