/*
 * Robolectric tests of the live meeting's settings screens (renaming, privacy and forwarding, and
 * the mute list), each opened while a MeetingActivity runs for a room placed in AppServer. Whether
 * Ann or Bob hosts decides what Ann may change, and the tests assert on the shared Room object, on
 * MeetingHelper's model and on Operation to see where each change lands. The looper is paused, so
 * results are awaited through Pushes.runUntil, or through a timed Pushes.idle where the check is
 * that nothing changed.
 */
package com.zennoria.meeting.call.ui.main.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.common.CommonListItem;
import com.ten.cyzj.R;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.main.live.mute.MuteUserActivity;
import com.zennoria.meeting.call.ui.main.live.privacy.SetPrivacyActivity;
import com.zennoria.meeting.call.ui.main.live.setting.SettingActivity;
import com.zennoria.meeting.call.ui.main.live.title.SetTitleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import app.meetingroom.MeetingActivity;
import app.push.Pushes;
import appserver.AppServer;
import appserver.MeetingRooms;
import operation.Operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingSettingsTest {

    /**
     * Placed in AppServer's room table and read back by the assertions.
     */
    private MeetingRooms.Room room;
    private ActivityController<MeetingActivity> meeting;

    /** Ann is in a live meeting whose host is the given user; Bob is in it and muted. */
    private void inMeetingHostedBy(String host) throws Exception {
        // Ann is the signed-in user in every test; only the host changes between them.
        Pushes.signIn("ann");
        AppServer.get().addUser("bob", "pw");
        // Gives Bob the display name "Bob Ray" that the mute list row is expected to show.
        AppServer.get().persons.put("bob", new org.json.JSONObject().put("name", "Bob Ray"));
        room = new MeetingRooms.Room();
        room.title = "Weekly";
        room.meetingType = MeetingCtoModel.TYPE_LIVE;
        // personId(host) makes the named user both creator and host.
        room.creatorUserId = room.hostUserId = AppServer.get().personId(host);
        room.online.add(AppServer.get().personId("ann"));
        room.online.add(AppServer.get().personId("bob"));
        // Bob is the only muted member, so the mute list starts with exactly one row.
        room.muted.add(AppServer.get().personId("bob"));
        AppServer.get().meetingRooms.rooms.put(room.roomId, room);
        MeetingCtoModel model = new MeetingCtoModel();
        model.setRoomId(room.roomId);
        model.setTitle(room.title);
        // The model carries only the room id and title; the host is set on the room alone.
        meeting = Robolectric.buildActivity(MeetingActivity.class, new Intent().putExtra("MEETING_MODEL", model)).setup();
    }

    @After
    public void tearDown() {
        // leavingTheMeetingClosesItsSettings has already destroyed the meeting, so teardown only
        // runs for a meeting still alive.
        if (!meeting.get().isDestroyed()) {
            meeting.get().finish();
            meeting.pause().stop().destroy();
        }
    }

    /**
     * Builds a screen directly with a default intent, for tests that start on that screen instead
     * of navigating to it.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Takes the intent the previous screen started, checks that it targets the expected screen and
     * builds that screen from it, so its extras pass through.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the switch as the third child of the CommonListItem; the cast fails if anything else
     * sits at that index.
     */
    private static boolean switchOn(CommonListItem item) {
        return ((android.widget.Switch) ((android.view.ViewGroup) item).getChildAt(2)).isChecked();
    }

    @Test
    public void theHostRenamesTheMeetingFromItsSettings() throws Exception {
        inMeetingHostedBy("ann");
        SettingActivity settings = open(SettingActivity.class);
        settings.findViewById(R.id.title_item).performClick();
        SetTitleActivity title = next(settings, SetTitleActivity.class);
        EditText edit = title.findViewById(R.id.title_edit);
        assertEquals("Weekly", edit.getText().toString());
        // The text is trimmed before sending, so "  Retro " becomes "Retro" on the server, in
        // MeetingHelper's model and in the settings row.
        edit.setText("  Retro ");
        title.findViewById(R.id.meeting_abs_dialog_control_right).performClick();
        Pushes.runUntil(title::isFinishing);
        assertEquals("Retro", room.title);
        assertEquals("Retro", MeetingHelper.getInstance().getMeetingCtoModel().getTitle());
        // The settings screen, still open underneath, shows the new title once the title screen
        // finishes.
        assertEquals("Retro", ((CommonListItem) settings.findViewById(R.id.title_item)).getSingleHolder().getContentText().toString());
    }

    @Test
    public void anEmptyTitleIsNotSent() throws Exception {
        inMeetingHostedBy("ann");
        SetTitleActivity title = open(SetTitleActivity.class);
        ((EditText) title.findViewById(R.id.title_edit)).setText("   ");
        // Spaces alone count as empty after trimming, so nothing is sent.
        title.findViewById(R.id.meeting_abs_dialog_control_right).performClick();
        // A fixed idle, since the check is that nothing happens: the screen stays open and the
        // room keeps "Weekly".
        Pushes.idle(300);
        assertFalse(title.isFinishing());
        assertEquals("Weekly", room.title);
    }

    @Test
    public void theHostSetsWhoMayWatchAndForwarding() throws Exception {
        inMeetingHostedBy("ann");
        SetPrivacyActivity privacy = open(SetPrivacyActivity.class);
        CommonListItem forward = privacy.findViewById(R.id.forward_item);
        // Forwarding starts switched on, as loaded for the room.
        Pushes.runUntil(() -> switchOn(forward));
        privacy.findViewById(R.id.can_look_partial_item).performClick();
        // Choosing the partial watchers item sets the room's privacy to 3.
        Pushes.runUntil(() -> room.privacy == 3);
        // Tapping forwarding turns its switch off and the room's forward to 0, while
        // displayConnect reads 1.
        forward.performClick();
        Pushes.runUntil(() -> !switchOn(forward));
        assertEquals(0, room.forward);
        assertEquals(1, room.displayConnect);
    }

    @Test
    public void onlyTheHostChangesPrivacy() throws Exception {
        // With Bob hosting, Ann's tap on forwarding must leave the switch on and room.forward at
        // 1.
        inMeetingHostedBy("bob");
        SetPrivacyActivity privacy = open(SetPrivacyActivity.class);
        CommonListItem forward = privacy.findViewById(R.id.forward_item);
        Pushes.runUntil(() -> switchOn(forward));
        forward.performClick();
        Pushes.idle(500);
        assertTrue(switchOn(forward));
        assertEquals(1, room.forward);
    }

    @Test
    public void theHostUnmutesAMemberAndMutesAll() throws Exception {
        inMeetingHostedBy("ann");
        MuteUserActivity mute = open(MuteUserActivity.class);
        RecyclerView list = mute.findViewById(R.id.recycler_view);
        // Only Bob is muted, so the list holds one row, showing his name.
        Pushes.runUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Bob Ray", ((TextView) row.findViewById(R.id.meeting_item_banned_name)).getText().toString());
        // Cancelling Bob's mute empties the room's muted set and the list, and brings up the empty
        // view.
        row.findViewById(R.id.meeting_item_banned_cancel).performClick();
        Pushes.runUntil(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(room.muted.isEmpty());
        assertEquals(View.VISIBLE, mute.findViewById(R.id.empty_view).getVisibility());

        // Mute-all must reach both the room on the server and the local Operation state before its
        // switch shows on.
        mute.findViewById(R.id.mute_all_item).performClick();
        Pushes.runUntil(() -> room.muteAll);
        Pushes.runUntil(() -> Operation.getInstance().isMuteAll());
        assertTrue(switchOn(mute.findViewById(R.id.mute_all_item)));
    }

    @Test
    public void leavingTheMeetingClosesItsSettings() throws Exception {
        inMeetingHostedBy("ann");
        SettingActivity settings = open(SettingActivity.class);
        // Leaving and then destroying the meeting must also finish the settings screen opened from
        // it.
        meeting.get().findViewById(R.id.meeting_bottom_control_leave).performClick();
        meeting.pause().stop().destroy();
        assertTrue(settings.isFinishing());
    }
}
