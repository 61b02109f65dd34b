/*
 * Tests AVAttendeeActivity against a fake meeting server. attendeesHostedBy builds a video room
 * with ann and bob online and carl invited, opens MeetingActivity on it and then the attendee
 * screen, and waits for two online rows. Helpers find rows by name and tap entries in the action
 * dialog a row opens. The tests cover tab counts and mute-all, removing a member, a non-host
 * getting no dialog, inviting through the person picker, and handing host to bob through
 * TransferHostActivity. Because the looper is paused, each test waits with Pushes.runUntil.
 */
package com.zennoria.meeting.call.ui.attendee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.android.material.tabs.TabLayout;
import com.ten.cyzj.R;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.meetingroom.MeetingActivity;
import app.push.Pushes;
import appserver.AppServer;
import appserver.MeetingRooms;
import cb.PersonSelectCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AttendeeScreensTest {

    /**
     * The server-side room shared by the helper and the tests; its muteAll, online, invitees and
     * hostUserId fields show what the screens sent.
     */
    private MeetingRooms.Room room;
    /**
     * Kept so tearDown can move the meeting screen through pause, stop and destroy; each test sets
     * it by calling attendeesHostedBy.
     */
    private ActivityController<MeetingActivity> meeting;

    private String id(String user) {
        return AppServer.get().personId(user);
    }

    /** Ann is in a video meeting hosted by the given user with Bob; Carl is invited and not there. */
    private AVAttendeeActivity attendeesHostedBy(String host) throws Exception {
        Pushes.signIn("ann");
        // Each user's display name is the id with its first letter capitalised, so "bob" shows as
        // "Bob".
        for (String user : new String[]{"bob", "carl", "dan"}) {
            AppServer.get().addUser(user, "pw");
            AppServer.get().persons.put(user, new org.json.JSONObject().put("name", user.substring(0, 1).toUpperCase() + user.substring(1)));
        }
        // The local user's id is set to ann's person id; the host is whichever user is passed in.
        Me.get().id = id("ann");
        room = new MeetingRooms.Room();
        room.title = "Weekly";
        room.meetingType = MeetingCtoModel.TYPE_VIDEO;
        // Creator and host are the same user: with "ann" ann hosts, and with "bob" she is a plain
        // member.
        room.creatorUserId = room.hostUserId = id(host);
        room.online.add(id("ann"));
        room.online.add(id("bob"));
        room.invitees.add(id("carl"));
        AppServer.get().meetingRooms.rooms.put(room.roomId, room);
        MeetingCtoModel model = new MeetingCtoModel();
        model.setRoomId(room.roomId);
        model.setTitle(room.title);
        model.setMeetingType(room.meetingType);
        model.setHostUserId(room.hostUserId);
        // The meeting screen starts first with a model that mirrors the room; the attendee screen
        // is built after it with no extras.
        meeting = Robolectric.buildActivity(MeetingActivity.class, new Intent().putExtra("MEETING_MODEL", model)).setup();
        AVAttendeeActivity attendees = Robolectric.buildActivity(AVAttendeeActivity.class).setup().get();
        RecyclerView online = onlineList(attendees);
        // Two rows are ann and bob online; carl is only invited and is not in this list.
        Pushes.runUntil(() -> online.getAdapter().getItemCount() == 2);
        return attendees;
    }

    private static RecyclerView onlineList(Activity screen) {
        // The online list is the recycler_view inside the view pager's first page.
        return (RecyclerView) ((ViewGroup) screen.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.recycler_view);
    }

    private static View row(RecyclerView list, String name) {
        // A RecyclerView creates rows only on layout, so it is measured and laid out at 1000 by
        // 2000 before children are read; no matching name throws AssertionError.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.meeting_item_attendee_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the action of the member's row that has the given label. */
    private static void act(RecyclerView list, String name, String action) {
        row(list, name).performClick();
        // The action list is the first child of the latest dialog's content view, so the dialog
        // opened by the row click must be the latest one.
        RecyclerView actions = (RecyclerView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        actions.measure(0, 0);
        actions.layout(0, 0, 1000, 2000);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (((TextView) actions.getChildAt(i).findViewById(R.id.meeting_item_attendee_action_text)).getText().toString().equals(action)) {
                actions.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no action " + action);
    }

    @After
    public void tearDown() {
        // The meeting screen is finished and then moved through pause, stop and destroy so it does
        // not outlive the test.
        meeting.get().finish();
        meeting.pause().stop().destroy();
    }

    @Test
    public void theListsCountWhoJoinedAndTheHostMutesEveryone() throws Exception {
        AVAttendeeActivity attendees = attendeesHostedBy("ann");
        TabLayout tabs = attendees.findViewById(R.id.tab_layout);
        // Tab 1 counts carl, invited but not joined; tab 0 counts the two online.
        Pushes.runUntil(() -> "Not joined (1)".contentEquals(tabs.getTabAt(1).getText()));
        assertEquals("Joined (2)", tabs.getTabAt(0).getText().toString());
        RecyclerView online = onlineList(attendees);
        // Ann's row is matched by "ann" because only bob, carl and dan were given capitalised
        // names; as creator she shows Host.
        assertEquals("Host", ((TextView) row(online, "ann").findViewById(R.id.meeting_item_attendee_state)).getText().toString());
        ((ViewGroup) attendees.findViewById(R.id.view_pager)).getChildAt(0).findViewById(R.id.meeting_fra_attendee_action).performClick();
        // The action button on the first page must end with the server room's muteAll set.
        Pushes.runUntil(() -> room.muteAll);
    }

    @Test
    public void theHostRemovesAMember() throws Exception {
        AVAttendeeActivity attendees = attendeesHostedBy("ann");
        RecyclerView online = onlineList(attendees);
        act(online, "Bob", "Remove from the meeting");
        // After removal the online list drops to one row and bob is gone from the room.
        Pushes.runUntil(() -> online.getAdapter().getItemCount() == 1);
        assertFalse(room.online.contains(id("bob")));
    }

    @Test
    public void onlyTheHostActsOnMembers() throws Exception {
        AVAttendeeActivity attendees = attendeesHostedBy("bob");
        // With bob as host, tapping his row must leave the latest dialog unchanged, even if that
        // is null.
        Dialog before = ShadowDialog.getLatestDialog();
        row(onlineList(attendees), "Bob").performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void invitingPicksPeopleAndTheServerCallsThem() throws Exception {
        AVAttendeeActivity attendees = attendeesHostedBy("ann");
        attendees.findViewById(R.id.meeting_abs_dialog_control_right).performClick();
        Intent started = shadowOf(attendees).getNextStartedActivity();
        assertEquals(picker.GroupMemberPicker.class.getName(), started.getComponent().getClassName());
        PersonDetail dan = new PersonDetail();
        dan.wbUserId = id("dan");
        dan.name = "Dan";
        // The picker's choice travels through PersonSelectCache, filled before the result arrives;
        // the result itself carries no data intent.
        PersonSelectCache.getInstance().setPersons(Collections.singletonList(dan));
        shadowOf(attendees).receiveResult(started, Activity.RESULT_OK, null);
        Pushes.runUntil(() -> room.invitees.contains(id("dan")));
    }

    @Test
    public void theHostHandsTheRoleToAnotherMember() throws Exception {
        AVAttendeeActivity attendees = attendeesHostedBy("ann");
        act(onlineList(attendees), "Bob", "Make someone else host");
        Intent started = shadowOf(attendees).getNextStartedActivity();
        assertEquals(TransferHostActivity.class.getName(), started.getComponent().getClassName());
        TransferHostActivity transfer = Robolectric.buildActivity(TransferHostActivity.class, started).setup().get();
        RecyclerView candidates = transfer.findViewById(R.id.recycler_view);
        // A single candidate is offered; tapping it and confirming must make bob host.
        Pushes.runUntil(() -> candidates.getAdapter().getItemCount() == 1);
        candidates.measure(0, 0);
        candidates.layout(0, 0, 1000, 2000);
        candidates.getChildAt(0).performClick();
        transfer.findViewById(R.id.meeting_abs_dialog_control_right).performClick();
        // Confirmation comes as a dialog whose right button must exist before it can be clicked.
        Pushes.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.corefoundation_dialog_right) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        // Waits until the local meeting model reports bob as host, then checks that the server
        // room agrees.
        Pushes.runUntil(() -> id("bob").equals(MeetingHelper.getInstance().getMeetingCtoModel().getHostUserId()));
        assertEquals(id("bob"), room.hostUserId);
    }
}
