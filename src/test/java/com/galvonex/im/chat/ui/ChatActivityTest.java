package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen as the route cloudhub://chat/activity opens it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private String ann;
    private String bob;

    @Before
    public void setUp() throws Exception {
        ann = TestUsers.signInApp("ann").getString("id");
        bob = TestUsers.signIn("bob").getString("id");
        AppServer.get().chat.addGroup("team", 2, ann, bob);
        AppServer.get().chat.messages.remove("team");
        AppServer.get().load(new JSONObject().put("chatMessages", new JSONObject().put("team", new org.json.JSONArray()
                .put(new JSONObject().put("msgId", "m1").put("groupId", "team").put("fromUserId", bob).put("msgType", 2)
                        .put("content", "Morning all").put("sendTime", "2026-12-15 09:00:00.000")))));
    }

    private static ChatActivity open() throws InterruptedException {
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("groupId", "team")).setup();
        ChatActivity chat = controller.get();
        TestUsers.await(() -> chat.chatWrapper != null && chat.chatWrapper.getTotalCount() > 0);
        return chat;
    }

    private static String lastRow(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return ((TextView) row.findViewById(R.id.chat_row_content)).getText().toString();
    }

    /** Opening the group shows its history from the server. */
    @Test
    public void opensWithTheHistory() throws Exception {
        ChatActivity chat = open();
        assertEquals("Morning all", lastRow(chat));
    }

    /** Typed text goes to the server and shows as the newest row; the input is cleared. */
    @Test
    public void sendsText() throws Exception {
        ChatActivity chat = open();
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        input.setText("Hello team");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        List<JSONObject> kept = AppServer.get().chat.messages.get("team");
        TestUsers.await(() -> kept.size() == 2);
        assertEquals("Hello team", kept.get(1).getString("content"));
        assertEquals(ann, kept.get(1).getString("fromUserId"));
        assertEquals("Hello team", lastRow(chat));
        assertEquals("", input.getText().toString());
    }

    /** Text over 2000 characters is refused with a toast and nothing goes out. */
    @Test
    public void refusesTextOver2000Characters() throws Exception {
        ChatActivity chat = open();
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        input.setText(new String(new char[2001]).replace('\0', 'a'));
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chat.getString(R.string.single_text_cannot_exceed_2000_chars), ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppServer.get().chat.messages.get("team").size());
    }
}
