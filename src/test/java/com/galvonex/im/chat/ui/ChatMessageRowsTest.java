/*
 * Robolectric tests that seed the test AppServer with chat messages for one group, open
 * ChatActivity on that group and check the rows its RecyclerView lays out and the screens their
 * taps start. setUp signs in two users, creates the group "rows" and empties both the server's
 * message list and the local message cache for it, so each test starts from only the messages it
 * loads. serverHolds loads those messages into the server, open waits for the chat to count them
 * and forces a layout, and row fetches one laid-out row by its position. serverHolds must run
 * before open, which waits until the chat's wrapper counts exactly the number it is given.
 */
package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.MsgFileHelper;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat list's rows of card, merged-record and mini-program messages, and the voice-text correction the chat opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageRowsTest {

    /**
     * Server id of the app's own signed-in user; messages put it in fromUserId so the chat treats
     * them as that user's own.
     */
    private String ann;

    @Before
    public void setUp() throws Exception {
        // ann signs in through signInApp and bob only through signIn; bob's id is used just to
        // make the group's second member.
        ann = TestUsers.signInApp("ann").getString("id");
        String bob = TestUsers.signIn("bob").getString("id");
        AppServer.get().chat.addGroup("rows", 2, ann, bob);
        // Clearing the server's list and every cached message for the group keeps messages from
        // earlier tests out of the count that open waits for.
        AppServer.get().chat.messages.remove("rows");
        for (RecMessageItem kept : MsgCacheItem.loadGroup("rows")) {
            MsgCacheItem.delete("rows", kept);
        }
    }

    /**
     * Stamps each message with the group and the current time as sendTime, in the yyyy-MM-dd
     * HH:mm:ss.SSS form, then loads the array as the group's whole chatMessages entry; the tests
     * expect the rows in the order the messages are passed.
     */
    private void serverHolds(JSONObject... messages) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject message : messages) {
            // JSONObject.put returns the same object, so the caller's messages gain groupId and
            // sendTime in place.
            list.put(message.put("groupId", "rows").put("sendTime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())));
        }
        AppServer.get().load(new JSONObject().put("chatMessages", new JSONObject().put("rows", list)));
    }

    /**
     * Builds and sets up ChatActivity for the group, polls until its chatWrapper exists and holds
     * exactly count messages, then measures and lays the list out at 480 by 4000 pixels so the
     * rows are bound before any test reads them.
     */
    private static ChatActivity open(int count) throws InterruptedException {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "rows")).setup().get();
        TestUsers.await(() -> chat.chatWrapper != null && chat.chatWrapper.getTotalCount() == count);
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return chat;
    }

    /**
     * Returns the row view at a list position, or null when the layout manager holds no view
     * there; it relies on open having already laid the list out.
     */
    private static View row(ChatActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** A card message shows its rendered card, a merged record its title and lines, a mini program its page, which a tap opens. */
    @Test
    public void showsCardMergeAndMiniProgramRows() throws Exception {
        // An adaptive card whose only body element is a TextBlock; the card row is expected to
        // render that text as the first child of the first view inside fl_card.
        String card = "{\"type\":\"AdaptiveCard\",\"body\":[{\"type\":\"TextBlock\",\"text\":\"Leave request\"}]}";
        // Each param is put as a string of JSON, not as a nested object, and the card sits under
        // interactiveCard with its cardId, cardJson and createTime.
        serverHolds(
                new JSONObject().put("msgId", "c1").put("fromUserId", ann).put("msgType", 25).put("content", "[Card]")
                        // as a light app's card share sends it
                        .put("param", new JSONObject().put("interactiveCard", new JSONObject().put("cardId", "card9")
                                .put("cardJson", card).put("createTime", 1)).toString()),
                new JSONObject().put("msgId", "r1").put("fromUserId", ann).put("msgType", 16).put("content", "[Chat record]")
                        .put("param", new JSONObject().put("mergeId", "mg1").put("title", "Ann and Bob").put("content", "Ann: hi\nBob: hello").toString()),
                new JSONObject().put("msgId", "p1").put("fromUserId", ann).put("msgType", 22).put("content", "[Mini program]Menu")
                        .put("param", new JSONObject().put("appId", "900").put("appName", "Canteen").put("title", "Menu")
                                .put("content", "Today's dishes").put("webpageUrl", "https://canteen.example/menu").toString()));
        ChatActivity chat = open(3);

        ViewGroup cardRow = row(chat, 0).findViewById(R.id.fl_card);
        assertEquals("Leave request", ((TextView) ((ViewGroup) cardRow.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Ann and Bob", ((TextView) row(chat, 1).findViewById(R.id.im_layout_chat_record_title)).getText().toString());
        // A tap on the merged-record row must start ChatRecordActivity carrying the record's
        // mergeId, mg1.
        row(chat, 1).findViewById(R.id.fag_chatting_msg_item_mergemsg).performClick();
        Intent record = shadowOf(chat).getNextStartedActivity();
        assertEquals(com.galvonex.im.merge.ChatRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("mg1", record.getStringExtra("mergeId"));
        View mini = row(chat, 2);
        assertEquals("Menu", ((TextView) mini.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Canteen", ((TextView) mini.findViewById(R.id.tv_app_name)).getText().toString());
        // The whole mini-program row takes the tap; the test checks only that some extra of the
        // started intent holds the webpageUrl, not which key carries it.
        mini.performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null && String.valueOf(started.getExtras()).contains("https://canteen.example/menu"));
    }

    /** One's own voice message with recognised text offers its correction; the corrected text withdraws it and goes out anew. */
    @Test
    public void correctsAVoiceMessagesText() throws Exception {
        // An empty file is made at the local path MsgFileHelper gives for the id v1, so a file for
        // the voice message is on disk when the chat opens.
        File voice = new File(MsgFileHelper.getLocalFilePath("v1"));
        voice.getParentFile().mkdirs();
        voice.createNewFile();
        serverHolds(new JSONObject().put("msgId", "v1").put("fromUserId", ann).put("msgType", 3).put("msgLen", 3)
                .put("content", "meet at ten").put("param", new JSONObject().put("recognizedText", "meet at ten").toString()));
        ChatActivity chat = open(1);
        // A long click opens an AlertDialog of actions, and the loop finds the correction item by
        // its label rather than by a fixed index.
        row(chat, 0).performLongClick();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int fix = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (chat.getString(R.string.chat_action_fix_voice).equals(items.getAdapter().getItem(i).toString())) {
                fix = i;
            }
        }
        shadowOf(items).performItemClick(fix);
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(FixVoiceMsgActivity.class.getName(), started.getComponent().getClassName());
        // The chat hands the message over as a serializable VoiceMsgEntity under msg; the test
        // edits its recognizedText and returns it with the new content as a RESULT_OK from
        // FixVoiceMsgActivity.
        VoiceMsgEntity corrected = (VoiceMsgEntity) started.getSerializableExtra("msg");
        corrected.recognizedText = "meet at eleven";
        shadowOf(chat).receiveResult(started, android.app.Activity.RESULT_OK,
                new Intent().putExtra("msg", corrected).putExtra("content", "meet at eleven"));
        // kept is the server's live list for the group; the await polls until it holds two
        // messages with msgType 0 first, and the second is then checked to carry the corrected
        // content with msgType 3.
        List<JSONObject> kept = AppServer.get().chat.messages.get("rows");
        TestUsers.await(() -> kept.size() == 2 && kept.get(0).optInt("msgType") == 0);
        assertEquals(0, kept.get(0).getInt("msgType"));
        assertEquals("meet at eleven", kept.get(1).getString("content"));
        assertEquals(3, kept.get(1).getInt("msgType"));
    }
}
