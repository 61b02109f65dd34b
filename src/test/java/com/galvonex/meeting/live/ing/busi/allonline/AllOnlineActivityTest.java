/*
 * Robolectric test of AllOnlineActivity, the live room's member screen with a tab for present
 * members and a tab for invited ones. setUp signs Ann into the app and Bob and Carl in as users,
 * then builds a LiveRooms.Room: Ann is creator and master, Bob is a member and Carl is invited
 * once. It enters that room's SDK room and waits for the callback before starting the screen
 * through AllOnlineActivity.start from a plain host activity. The tests read tab titles and force
 * a layout pass on each page's RecyclerView to reach its rows. They then check three things on the
 * server's room object: removing Bob sends him a command, inviting Carl again raises his count,
 * and picking persons returns only ids not already in the room. tearDown destroys the screen,
 * clears ConnectionHolder, and quits the SDK room, waiting for the callback.
 */
package com.galvonex.meeting.live.ing.busi.allonline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.flyco.tablayout.CommonTabLayout;
import com.galvonex.meeting.live.ing.model.ConnectionHolder;
import com.galvonex.meeting.live.ing.model.LiveMember;
import com.galvonex.meeting.live.tencent.CmdCallBack;
import com.melvenix.android.dao.PersonDao;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import appserver.LiveRooms;
import appserver.TestUsers;
import picker.GroupMemberPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live room's member list as its host opens it: Ann's room, with Bob in it and Carl invited. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AllOnlineActivityTest {

    /**
     * The server-side room that the tests inspect after each action.
     */
    private LiveRooms.Room room;
    /**
     * Server ids returned when each user signs in, used both as member ids and as keys into the
     * room's invitee and inbox maps.
     */
    private String bob, carl;
    private ActivityController<AllOnlineActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestUsers.signInApp("ann");
        bob = TestUsers.signIn("bob").getString("id");
        carl = TestUsers.signIn("carl").getString("id");
        room = new LiveRooms.Room();
        // Ann is both creator and live master, so the screen opens with host rights.
        room.creatorUid = room.liveMasterUid = AppServer.get().personId("ann");
        room.members.addAll(Arrays.asList(room.creatorUid, bob));
        // Carl's invite count starts at 1; the re-invite test expects it to become 2.
        room.invitees.put(carl, 1);
        AppServer.get().liveRooms.rooms.put(room.yzjRoomId, room);
        // A one-element array, because an anonymous class and a lambda can only capture
        // effectively final locals, and the callback still has to change the flag.
        boolean[] entered = {false};
        ILiveRoomManager.getInstance().joinRoom(room.providerRoomId, new CmdCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                entered[0] = true;
            }
        });
        // The screen is started only after the SDK room has been entered.
        TestUsers.await(() -> entered[0]);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The two member lists come from list(), which returns a fresh ArrayList, so they are
        // modifiable.
        AllOnlineActivity.start(host, room.yzjRoomId, list(member(bob, "Bob Ray")), list(member(carl, "Carl Fox")),
                Collections.singletonList(carl));
        // start() records its intent on the host's shadow, and the screen is built from that
        // intent so it receives the same extras.
        screen = Robolectric.buildActivity(AllOnlineActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @After
    public void tearDown() throws Exception {
        screen.pause().stop().destroy();
        // ConnectionHolder is cleared here because the picker test reads its selected ids, and the
        // next test must not see them.
        ConnectionHolder.destroy();
        boolean[] left = {false};
        ILiveRoomManager.getInstance().quitRoom(new CmdCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                left[0] = true;
            }
        });
        TestUsers.await(() -> left[0]);
    }

    private static LiveMember member(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        return new LiveMember(id, person);
    }

    private static List<LiveMember> list(LiveMember member) {
        return new java.util.ArrayList<>(Collections.singletonList(member));
    }

    /**
     * Returns the RecyclerView of the first fragment of the given type, after an explicit measure
     * and a layout at 1000×2000. Robolectric does not lay views out by itself, so without this
     * getChildAt(0) would find no row. If no fragment of that type exists yet, it fails with an
     * AssertionError.
     */
    private RecyclerView page(Class<? extends Fragment> kind) {
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                RecyclerView list = fragment.getView().findViewById(R.id.meeting_fra_rv);
                list.measure(0, 0);
                list.layout(0, 0, 1000, 2000);
                return list;
            }
        }
        throw new AssertionError("no page " + kind);
    }

    private String tab(int index) {
        // Reads a tab's title text. Index 0 is the members-present tab and index 1 is the invited
        // tab, as the count assertions show.
        return ((CommonTabLayout) screen.get().findViewById(R.id.meeting_act_all_ltl)).getTitleView(index).getText().toString();
    }

    private static void confirm() {
        // Always acts on the latest dialog, so callers first wait until one exists.
        ShadowDialog.getLatestDialog().findViewById(R.id.meeting_dialog_common_right).performClick();
    }

    @Test
    public void theOnlineTabListsTheMembersAndRemovesOneFromTheRoomWithItsCommand() throws Exception {
        // One member in each list gives a count of 1 in each tab title.
        assertEquals("Here (1)", tab(0));
        assertEquals("Due (1)", tab(1));
        RecyclerView online = page(OnlineFragment.class);
        View row = online.getChildAt(0);
        assertEquals("Bob Ray", ((TextView) row.findViewById(R.id.meeting_item_live_member_name)).getText().toString());

        row.findViewById(R.id.meeting_item_live_member_action).performClick();
        TestUsers.await(() -> ShadowDialog.getLatestDialog() != null);
        confirm();
        // The condition checks containsKey before get, so it never calls isEmpty on a missing
        // inbox; the wait ends only once Bob has left the members and has at least one queued
        // command.
        TestUsers.await(() -> !room.members.contains(bob) && room.inboxes.containsKey(bob) && !room.inboxes.get(bob).isEmpty());

        JSONObject command = room.inboxes.get(bob).get(0);
        // The removal command is 2049, sent from Ann, the room's creator.
        assertEquals(2049, command.getInt("cmd"));
        assertEquals(room.creatorUid, command.getString("from"));
        // The removed row leaves the adapter, and the tab title count drops from 1 to 0.
        assertEquals(0, online.getAdapter().getItemCount());
        assertEquals("Here (0)", tab(0));
    }

    @Test
    public void theInvitedTabInvitesAgain() throws Exception {
        ((CommonTabLayout) screen.get().findViewById(R.id.meeting_act_all_ltl)).getTitleView(1).performClick();
        // The condition is already true, so this only passes through one TestUsers.await call
        // after the tab click, before the invited page is looked up.
        TestUsers.await(() -> true);
        RecyclerView invited = page(InvitedFragment.class);
        View row = invited.getChildAt(0);
        assertEquals("Carl Fox", ((TextView) row.findViewById(R.id.meeting_item_live_member_name)).getText().toString());

        row.findViewById(R.id.meeting_item_live_member_action).performClick();
        TestUsers.await(() -> ShadowDialog.getLatestDialog() != null);
        confirm();
        TestUsers.await(() -> "Invited again".equals(ShadowToast.getTextOfLatestToast()));

        // Confirming the re-invite raised Carl's count on the server from 1 to 2.
        assertEquals(2, (int) room.invitees.get(carl));
    }

    @Test
    public void pickingPersonsHandsTheNewIdsBackToTheLiveRoom() throws Exception {
        PersonDetail dave = new PersonDetail();
        dave.id = "p-dave";
        dave.name = "Dave Kim";
        PersonDetail bobPerson = member(bob, "Bob Ray").getPersonDetail();
        // Both Bob and Dave are saved locally. Bob is already in the room, so the picker is
        // expected to list one person, Dave.
        PersonDao.getInstance().savePersons(Arrays.asList(bobPerson, dave), false);

        screen.get().findViewById(R.id.titlebar_btn_right).performClick();
        Intent pick = shadowOf(screen.get()).getNextStartedActivity();
        GroupMemberPicker picker = Robolectric.buildActivity(GroupMemberPicker.class, pick).setup().get();
        ListView persons = picker.findViewById(R.id.group_member_picker_list);
        assertEquals(1, persons.getAdapter().getCount());
        persons.setItemChecked(0, true);
        picker.findViewById(R.id.group_member_picker_confirm).performClick();
        // Robolectric does not deliver the picker's result by itself, so its result code and
        // intent are fed into the screen by hand.
        shadowOf(screen.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Only the id picked here, not Bob's, reaches ConnectionHolder, and the screen then
        // finishes with RESULT_OK.
        assertEquals(Collections.singleton("p-dave"), ConnectionHolder.getInstance().getSelectedIds());
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }
}
