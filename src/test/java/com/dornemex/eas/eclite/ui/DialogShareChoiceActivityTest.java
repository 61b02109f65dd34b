package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.group.CreateGroupActivity;
import com.melvenix.android.dao.PersonDao;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DialogShareChoiceActivityTest {

    private String ann, bob;

    @Before
    public void setUp() throws Exception {
        ann = TestUsers.signInApp("ann").getString("id");
        bob = TestUsers.signIn("bob").getString("id");
        PersonDetail person = new PersonDetail();
        person.id = bob;
        person.name = "Bob";
        PersonDao.getInstance().savePersons(Collections.singletonList(person), false);
    }

    /** The message of the given content at the server, or null. */
    private static JSONObject sent(String content) {
        for (List<JSONObject> list : AppServer.get().chat.messages.values()) {
            for (JSONObject message : list) {
                if (content.equals(message.optString("content"))) {
                    return message;
                }
            }
        }
        return null;
    }

    private static JSONObject groupOf(JSONObject message) throws Exception {
        return AppServer.get().chat.groups.get(message.getString("groupId"));
    }

    private static void send(String leaveMessage) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.forward_dialog_message)).setText(leaveMessage);
        dialog.findViewById(R.id.forward_dialog_confirm).performClick();
    }

    @Test
    public void sharesTextToThePersonWithTheLeaveMessage() throws Exception {
        Intent intent = new Intent().putExtra("shareType", "1").putExtra("text", "hello").putExtra("userId", bob);
        Activity activity = Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup().get();
        send("see this");
        TestUsers.await(() -> sent("see this") != null);

        JSONObject text = sent("hello");
        assertEquals(2, text.getInt("msgType"));
        assertEquals("[\"" + ann + "\",\"" + bob + "\"]", groupOf(text).getJSONArray("participantIds").toString());
        assertEquals(text.getString("groupId"), sent("see this").getString("groupId"));
        assertTrue(activity.isFinishing());
    }

    /** Cancel in the forward dialog closes the share screen. */
    @Test
    public void cancelClosesTheShare() {
        Intent intent = new Intent().putExtra("shareType", "1").putExtra("text", "hello").putExtra("userId", bob);
        Activity activity = Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.forward_dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /** What the extras leave out is read from the data URI's query. */
    @Test
    public void readsTheNewsFromTheDataUri() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("cloudhub://share?shareType=3&title=Report&webpageUrl=https%3A%2F%2Fnews.example%2Fa&content=Q3"))
                .putExtra("userId", bob).putExtra("title", "Weekly");
        Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup();
        send("");
        TestUsers.await(() -> sent("Weekly") != null);

        JSONObject news = sent("Weekly");
        assertEquals(7, news.getInt("msgType"));
        JSONObject param = new JSONObject(news.getString("param"));
        assertEquals("https://news.example/a", param.getString("webpageUrl"));
        assertEquals("Q3", param.getString("content"));
    }

    /** Shared to several people, a group of them is made first and the share goes there. */
    @Test
    public void makesAGroupForSeveralPeople() throws Exception {
        String carl = TestUsers.signIn("carl").getString("id");
        Intent intent = new Intent().putExtra("shareType", "1").putExtra("text", "to all")
                .putExtra("personIdArray", new String[]{bob, carl});
        Activity activity = Robolectric.buildActivity(DialogShareChoiceActivity.class, intent).setup().get();
        assertEquals("to all", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.forward_content_item)).getText().toString());
        send("");
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreateGroupActivity.class.getName(), create.getComponent().getClassName());
        Activity naming = Robolectric.buildActivity(CreateGroupActivity.class, create).setup().get();
        ((EditText) naming.findViewById(R.id.create_group_name)).setText("Trio");
        naming.findViewById(R.id.create_group_confirm).performClick();
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, shadowOf(naming).getResultIntent());
        TestUsers.await(() -> sent("to all") != null);

        JSONObject group = groupOf(sent("to all"));
        assertEquals("Trio", group.getString("groupName"));
        assertEquals("[\"" + ann + "\",\"" + bob + "\",\"" + carl + "\"]", group.getJSONArray("participantIds").toString());
    }
}
