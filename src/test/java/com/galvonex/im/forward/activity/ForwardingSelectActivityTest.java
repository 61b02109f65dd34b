/*
 * Tests the chat picker that a share goes through. keep stores groups in the device's message
 * database so the picker lists them. tap clicks a row and returns the intent the picker then
 * starts. The first test starts from a web page's share call and follows the chosen chat through
 * the share dialog to the fake app server's message store. The second starts from an ACTION_SEND
 * picture and checks which chats are listed and what the share intent carries.
 */
package com.galvonex.im.forward.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;
import jsbridge.PageCalls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat picker of a share: the chats kept on the device; the tapped one receives the share. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ForwardingSelectActivityTest {

    /**
     * Saves one group of groupType 2 with the given member ids in the local database and returns
     * it; the picker reads its rows from there.
     */
    private static Group keep(String groupId, String name, String... members) {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = name;
        group.groupType = 2;
        group.paticipantIds = Arrays.asList(members);
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).saveGroups(Arrays.asList(group), true);
        return group;
    }

    private static Intent tap(ForwardingSelectActivity picker, int row) {
        ListView list = picker.findViewById(R.id.forwarding_select_list);
        // A null view with the row used as both position and id is enough to drive the list's item
        // listener like a tap; getNextStartedActivity then yields what the picker started, or null
        // if it started nothing.
        list.performItemClick(null, row, row);
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void aLightAppsLinkGoesIntoTheTappedChat() throws Exception {
        String ann = TestUsers.signInApp("ann").getString("id");
        String bob = TestUsers.signIn("bob").getString("id");
        // The server must know g1 with both users as participants too, or the confirmed share
        // would have no group to land in.
        AppServer.get().chat.groups.put("g1", new JSONObject().put("groupId", "g1").put("groupType", 2)
                .put("groupName", "Team").put("participantIds", new JSONArray().put(ann).put(bob)));
        keep("g1", "Team", ann, bob);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("WebParams",
                new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setAppId("a1").setTitle("A").build());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The share bridge call makes the web screen start the picker, and that started intent is
        // used as is to build the picker below.
        PageCalls.call(web, "share", "{\"shareType\": \"4\", \"title\": \"Q3\", \"webpageUrl\": \"https://apps.example/r\"}");

        ForwardingSelectActivity picker = Robolectric.buildActivity(ForwardingSelectActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        Intent share = tap(picker, 0);
        assertEquals(DialogShareChoiceActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("g1", share.getStringExtra("groupId"));
        Robolectric.buildActivity(DialogShareChoiceActivity.class, share).setup();
        // Confirming the forward dialog sends the share; the server's store fills later, so it is
        // awaited rather than read at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.forward_dialog_confirm).performClick();
        TestUsers.await(() -> AppServer.get().chat.messages.get("g1") != null);

        JSONObject link = AppServer.get().chat.messages.get("g1").get(0);
        // The link is stored as msgType 7, with the page URL nested in the param JSON string
        // rather than as a top-level field.
        assertEquals(7, link.getInt("msgType"));
        assertEquals("https://apps.example/r", new JSONObject(link.getString("param")).getString("webpageUrl"));
    }

    /** A picture sent to the picker goes as the image share; external chats are left out where the caller says so. */
    @Test
    public void aPictureGoesAsTheImageShareToAnInternalChat() throws Exception {
        TestUsers.signInApp("ann");
        // Both groups are kept, but with intent_extra_extfriend false only one row is listed, and
        // the tapped row turns out to be g1.
        keep("g2_ext", "Partners", "p1");
        keep("g1", "Team", "p1");
        // The file is never created; only the path of the file Uri passed as EXTRA_STREAM has to
        // reach the share intent.
        Intent send = new Intent(RuntimeEnvironment.getApplication(), ForwardingSelectActivity.class).setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/tmp/qr.jpg"))).putExtra("intent_extra_extfriend", false);
        ForwardingSelectActivity picker = Robolectric.buildActivity(ForwardingSelectActivity.class, send).setup().get();
        assertEquals(1, ((ListView) picker.findViewById(R.id.forwarding_select_list)).getCount());

        Intent share = tap(picker, 0);
        // The streamed picture becomes shareType 2, with the Uri's plain file path as
        // imageDataFile and the tapped chat as groupId.
        assertEquals("2", share.getStringExtra("shareType"));
        assertEquals("/tmp/qr.jpg", share.getStringExtra("imageDataFile"));
        assertEquals("g1", share.getStringExtra("groupId"));
    }
}
