/*
 * Tests the group-invitation detail screen against the fake app server. setUp signs ann in and
 * loads bob and cy as users. open stores group g1 with one given manager and request r1, in which
 * bob invites himself and cy with status 0. It then launches the screen and runs until either the
 * invitee list or the permission panel appears. Whether ann is that manager decides which one
 * shows.
 */
package com.galvonex.im.group.invite;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.push.Pushes;
import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group manager sees an invitation's invitees and agrees, which adds them to the group; anyone else gets the permission panel. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GroupInviteDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Pushes.signIn("ann");
        // Only bob gets a display name; cy is loaded with a user name and id alone.
        AppServer.get().load(new JSONObject("{\"users\":[{\"userName\":\"bob\",\"password\":\"pw\",\"id\":\"p-bob\",\"name\":\"Bob\"},{\"userName\":\"cy\",\"password\":\"pw\",\"id\":\"p-cy\"}]}"));
    }

    private GroupInviteDetailActivity open(String managerId) throws Exception {
        AppServer.get().chat.groups.put("g1", new JSONObject().put("groupId", "g1").put("groupType", 2)
                .put("participantIds", new org.json.JSONArray()).put("managerIds", new org.json.JSONArray().put(managerId)));
        AppServer.get().groupInvites.invites.put("r1", new JSONObject().put("requestId", "r1").put("groupId", "g1")
                .put("inviterId", "p-bob").put("inviteeList", new org.json.JSONArray().put("p-bob").put("p-cy")).put("status", 0));
        Intent intent = GroupInviteDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "r1");
        GroupInviteDetailActivity screen = Robolectric.buildActivity(GroupInviteDetailActivity.class, intent).setup().get();
        // The screen fills in after loading from the server; either outcome ends the wait, so each
        // test then asserts which one it got.
        Pushes.runUntil(() -> ((RecyclerView) screen.findViewById(R.id.im_act_group_invite_detail_rv)).getAdapter() != null
                || screen.findViewById(R.id.im_act_group_invite_detail_group_permission).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void aManagerAgreesAndTheInviteesJoin() throws Exception {
        GroupInviteDetailActivity screen = open(AppServer.get().personId("ann"));
        RecyclerView list = screen.findViewById(R.id.im_act_group_invite_detail_rv);
        // Two invitees give three rows, so the list holds one row besides the invitees.
        assertEquals(3, list.getAdapter().getItemCount());
        screen.findViewById(R.id.im_act_group_invite_detail_agree).performClick();
        // the choice goes to both invitees: it is confirmed first
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right).performClick();
        Pushes.runUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("Agreed", ShadowToast.getTextOfLatestToast());
        // Both invitees were added to the empty server group, in request order.
        assertEquals("[\"p-bob\",\"p-cy\"]", AppServer.get().chat.groups.get("g1").getJSONArray("participantIds").toString());
    }

    @Test
    public void someoneElseGetsThePermissionPanel() throws Exception {
        GroupInviteDetailActivity screen = open("p-someone");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.im_act_group_invite_detail_group_permission).getVisibility());
        // The acknowledge view on the permission panel closes the screen at once, with no server
        // round trip to wait for.
        screen.findViewById(R.id.im_act_group_invite_detail_tv_known).performClick();
        assertTrue(screen.isFinishing());
    }
}
