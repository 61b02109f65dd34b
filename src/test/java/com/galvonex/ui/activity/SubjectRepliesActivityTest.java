/*
 * Signs ann into the app and bob on the server, puts both in group "lunch", clears lunch messages
 * cached on the device, and loads four server messages. s1 is a subject, r1 replies to s1, r2
 * replies to r1 with root s1, and r3 replies to an id that is never stored. Each test opens
 * ChatActivity, waits until all four messages are counted and cached, clicks one message's reply
 * row, and builds SubjectRepliesActivity from the captured intent. It then checks that screen's
 * list or its empty text.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The replies to a message, as a reply row of the chat opens them (request 106). */
@RunWith(RobolectricTestRunner.class)
public class SubjectRepliesActivityTest {

    @After
    public void finishLoads() throws Exception {
        // Waits for chat loads still running, so they do not carry over into the next test.
        TestUsers.finishChatLoads();
    }

    @Before
    public void setUp() throws Exception {
        String ann = TestUsers.signInApp("ann").getString("id");
        String bob = TestUsers.signIn("bob").getString("id");
        AppServer.get().chat.addGroup("lunch", 2, ann, bob);
        // Removes messages cached by earlier runs, so the count of four that openChat waits for
        // refers only to these messages.
        for (RecMessageItem kept : MsgCacheItem.loadGroup("lunch")) {
            MsgCacheItem.delete("lunch", kept);
        }
        AppServer.get().load(new JSONObject().put("chatMessages", new JSONObject().put("lunch", new JSONArray()
                .put(message("s1", bob, "Lunch at noon?", null, "09:00"))
                .put(message("r1", ann, "Yes", new JSONObject().put("replyMsgId", "s1"), "09:01"))
                .put(message("r2", bob, "See you", new JSONObject().put("replyMsgId", "r1").put("replyRootMsgId", "s1"), "09:02"))
                .put(message("r3", bob, "Still on?", new JSONObject().put("replyMsgId", "gone"), "09:03")))));
    }

    private static JSONObject message(String id, String from, String text, JSONObject param, String time) throws Exception {
        // param is stored as a JSON string; org.json drops a key whose value is null, so messages
        // without param carry no such field. Times a minute apart put the messages in s1, r1, r2,
        // r3 order.
        return new JSONObject().put("msgId", id).put("groupId", "lunch").put("fromUserId", from).put("msgType", 2)
                .put("content", text).put("param", param == null ? null : param.toString()).put("sendTime", "2026-12-15 " + time + ":00.000");
    }

    /** The reply row of the chat's message at that index opens its replies; the screen, once made. */
    private static SubjectRepliesActivity openReplies(ChatActivity chat, int index) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // Exact measure specs with a tall height lay out all four rows, so findViewByPosition
        // finds a view at any index.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.getLayoutManager().findViewByPosition(index).findViewById(R.id.chat_row_reply).performClick();
        // The reply row starts the replies screen for a result; that captured intent builds it.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SubjectRepliesActivity.class, started).setup().get();
    }

    private static ChatActivity openChat() throws InterruptedException {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "lunch")).setup().get();
        // Waits until both the chat's count and the local cache reach four, so the replies screen
        // can find its messages on the device.
        TestUsers.await(() -> chat.chatWrapper != null && chat.chatWrapper.getTotalCount() == 4 && MsgCacheItem.loadGroup("lunch").size() == 4);
        return chat;
    }

    /** A reply shows the first message with both replies; a tap on one goes back with its id, at request 106. */
    @Test
    public void showsTheRepliesAndGoesBackToOne() throws Exception {
        ChatActivity chat = openChat();
        // Row 2 holds r2, whose root is s1.
        SubjectRepliesActivity replies = openReplies(chat, 2);
        ListView list = replies.findViewById(R.id.subject_replies_list);
        // The list holds the root s1 plus both replies. Each item's text ends with ": " followed
        // by the message text, and the regex strips everything up to that point.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Lunch at noon?", list.getAdapter().getItem(0).toString().replaceAll(".*: ", ""));
        assertEquals("See you", list.getAdapter().getItem(2).toString().replaceAll(".*: ", ""));
        // Tapping item 1 (r1) finishes with RESULT_OK and that message's id in the result.
        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(replies).getResultCode());
        assertEquals("r1", shadowOf(replies).getResultIntent().getStringExtra("go_back_to_msg_id"));
    }

    /** A reply to a message that the device doesn't keep says so. */
    @Test
    public void saysWhenTheMessageIsNotKept() throws Exception {
        // Row 3 holds r3, whose replied-to id is not kept, so the screen shows the not-kept
        // message instead of a list.
        SubjectRepliesActivity replies = openReplies(openChat(), 3);
        assertEquals(replies.getString(R.string.subject_replies_no_message),
                ((TextView) replies.findViewById(R.id.subject_replies_empty)).getText().toString());
    }
}
