/*
 * Drives the meeting screen under Robolectric against the in-process app server. Each test builds
 * a video room through inMeetingHostedBy and launches MeetingActivity with a model naming that
 * room. It then clicks controls or pushes server messages and checks the grid, the started
 * activity, the host-leaving sheet, the server room or the camera effect settings. The main looper
 * is paused, so work the activity posts runs only when a test idles it, directly or through
 * Pushes.runUntil and Pushes.push. The room and the activity controller are kept in fields so
 * assertions can read the server-side room and tearDown can destroy whatever activity a test left
 * alive.
 */
package app.meetingroom;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.ten.cyzj.R;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.HostOutDialogFragment;
import com.zennoria.meeting.call.ui.attendee.AVAttendeeActivity;
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import app.meeting.MeetingManager;
import app.push.Pushes;
import appserver.AppServer;
import appserver.MeetingRooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingScreenTest {

    /**
     * The server-side room the activity joins; tests read its online list and ended flag to see
     * what the app told the server.
     */
    private MeetingRooms.Room room;
    /**
     * Set by inMeetingHostedBy; stays null if a test fails before launching, which tearDown checks
     * for.
     */
    private ActivityController<MeetingActivity> meeting;

    /** Ann is in Bob's video meeting (hosted by the given user); Carl is rung and has not joined. */
    private MeetingActivity inMeetingHostedBy(String host) throws Exception {
        // Signing in starts the app server and gives the app a token, so every AppServer.get()
        // call below comes after it.
        Pushes.signIn("ann");
        // Ann was added by signIn; Bob and Carl are added here so each has a person id for the
        // room lists.
        for (String user : new String[]{"bob", "carl"}) {
            AppServer.get().addUser(user, "pw");
        }
        // Only Bob gets a display name, which the grid test reads back as Bob Ray.
        AppServer.get().persons.put("bob", new org.json.JSONObject().put("name", "Bob Ray"));
        // Makes the app treat Ann as the current user; tearDown clears it again.
        Me.get().id = AppServer.get().personId("ann");
        room = new MeetingRooms.Room();
        room.title = "Weekly";
        room.meetingType = MeetingCtoModel.TYPE_VIDEO;
        // Creator and host are the same person, so passing "ann" makes the signed-in user the
        // host, which the leave button answers with the host sheet in the host tests.
        room.creatorUserId = room.hostUserId = AppServer.get().personId(host);
        // Bob and Ann are online and Carl is only invited, which the grid shows as three member
        // tiles after the speakers' row.
        room.online.add(AppServer.get().personId("bob"));
        room.online.add(AppServer.get().personId("ann"));
        room.invitees.add(AppServer.get().personId("carl"));
        // Registering the room under its id lets the app's requests about this meeting find it on
        // the server.
        AppServer.get().meetingRooms.rooms.put(room.roomId, room);
        // The model carries only the room id, title and host id; the grid fills later, which the
        // first test waits for.
        MeetingCtoModel model = new MeetingCtoModel();
        model.setRoomId(room.roomId);
        model.setTitle(room.title);
        model.setHostUserId(room.hostUserId);
        // setup() takes the activity through create, start and resume before any view is touched.
        meeting = Robolectric.buildActivity(MeetingActivity.class, new Intent().putExtra("MEETING_MODEL", model)).setup();
        return meeting.get();
    }

    @After
    public void tearDown() {
        Me.get().id = null;
        if (meeting != null && !meeting.get().isDestroyed()) {
            meeting.get().finish();
            meeting.pause().stop().destroy();
        }
    }

    @Test
    public void theMeetingShowsItsMembersAndOpensTheAttendees() throws Exception {
        MeetingActivity activity = inMeetingHostedBy("bob");
        // The title is the one the helper put in the model.
        assertEquals("Weekly", ((TextView) activity.findViewById(R.id.meeting_top_control_title)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.meeting_fra_portrait_normal_rv);
        // the speakers' row, then Bob and Ann online, then Carl being rung
        Pushes.runUntil(() -> grid.getAdapter().getItemCount() == 4);
        // Laying the grid out in a phone-sized frame makes the layout manager create views for
        // positions 1 and 3; findViewByPosition returns null for positions never laid out.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // Position 1 is Bob, the first online member after the speakers' row.
        TextView name = grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.meeting_item_main_guest_name);
        assertEquals("Bob Ray", name.getText().toString());
        // The calling marker shows on Carl at position 3, who was only invited, and not on Bob,
        // who is online.
        assertTrue(grid.getLayoutManager().findViewByPosition(3).findViewById(R.id.meeting_item_main_guest_calling).isShown());
        assertFalse(grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.meeting_item_main_guest_calling).isShown());

        activity.findViewById(R.id.meeting_bottom_control_attendee).performClick();
        // getNextStartedActivity returns the intent the click started without actually launching
        // it.
        assertEquals(AVAttendeeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberLeaves() throws Exception {
        MeetingActivity activity = inMeetingHostedBy("bob");
        // Bob is host here, so leaving is a plain leave with no sheet.
        activity.findViewById(R.id.meeting_bottom_control_leave).performClick();
        // Waiting on the server room rather than the activity proves the leave request reached the
        // server.
        Pushes.runUntil(() -> !room.online.contains(AppServer.get().personId("ann")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHostEndsTheMeetingForAll() throws Exception {
        MeetingActivity activity = inMeetingHostedBy("ann");
        activity.findViewById(R.id.meeting_bottom_control_leave).performClick();
        // Idling the paused main looper commits the fragment transaction that shows the sheet
        // before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HostOutDialogFragment sheet = (HostOutDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HostOutDialogFragment");
        android.view.ViewGroup rows = (android.view.ViewGroup) sheet.getView();
        // The sheet's second row ends the meeting; the first row, used in the next test, hands
        // over the host role.
        assertEquals("End the meeting for all", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();
        Pushes.runUntil(activity::isFinishing);
        // ended is set on the server room, so this checks the end request reached the server and
        // not only that the screen closed.
        assertTrue(room.ended);
    }

    @Test
    public void theHostQuittingHandsTheRoleOnFirst() throws Exception {
        MeetingActivity activity = inMeetingHostedBy("ann");
        activity.findViewById(R.id.meeting_bottom_control_leave).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HostOutDialogFragment sheet = (HostOutDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HostOutDialogFragment");
        ((android.view.ViewGroup) sheet.getView()).getChildAt(0).performClick();
        Intent transfer = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferHostActivity.class.getName(), transfer.getComponent().getClassName());
        // The transfer intent must carry IS_QUIT set to true when it comes from leaving.
        assertTrue(transfer.getBooleanExtra("IS_QUIT", false));
    }

    @Test
    public void theServerEndingTheMeetingClosesIt() throws Exception {
        MeetingActivity activity = inMeetingHostedBy("bob");
        // A callMeeting push whose msg is itself JSON text, escaped twice, with status destroy for
        // this room; Pushes.push idles until it is handed on, so the activity is already finishing
        // when checked.
        Pushes.push("ann", "{\"cmd\":\"fullPush\",\"type\":\"callMeeting\",\"msg\":\"{\\\"roomId\\\":\\\"" + room.roomId
                + "\\\",\\\"time\\\":1,\\\"status\\\":\\\"destroy\\\"}\"}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBeautyAndFrameDialogsSetTheCameraEffects() throws Exception {
        MeetingActivity activity = inMeetingHostedBy("bob");
        // The shared effect controller is what the dialogs write to, so the test reads it after
        // moving their widgets.
        effect.EffectController effects = com.zennoria.meeting.call.helper.MeetingHelper.getInstance().getEffectController();
        androidx.fragment.app.DialogFragment beautyDialog = com.zennoria.meeting.call.ui.beauty.BeautyParamsControlDialogFragment.Companion.newInstance();
        androidx.fragment.app.DialogFragment frameDialog = com.zennoria.meeting.call.ui.beauty.FrameParamsControlDialogFragment.Companion.newInstance();
        // Both dialogs are shown on the meeting activity and the looper is idled so their views
        // exist before requireView.
        beautyDialog.show(activity.getSupportFragmentManager(), "beauty");
        frameDialog.show(activity.getSupportFragmentManager(), "frame");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View beauty = beautyDialog.requireView();
        android.view.View frame = frameDialog.requireView();
        ((android.widget.CompoundButton) beauty.findViewById(R.id.beauty_switch)).setChecked(true);
        ((android.widget.RadioButton) beauty.findViewById(R.id.rb_mode2)).setChecked(true);
        ((android.widget.SeekBar) beauty.findViewById(R.id.sb_smoothness)).setProgress(40);
        // The switch, mode 2 and a smoothness progress of 40 reach the controller with no separate
        // apply step; progress 40 reads back as 0.4.
        assertTrue(effects.isBeautyEnabled());
        assertEquals(2, effects.getBeautyParams().getMode());
        assertEquals(0.4f, effects.getBeautyParams().getSmoothness(), 0.001f);
        // The summary shows each parameter to two places; lightening and redness, never moved,
        // stay 0.00.
        assertEquals("Lightening 0.00, smoothness 0.40, redness 0.00",
                ((TextView) beauty.findViewById(R.id.tv_params)).getText().toString());

        ((android.widget.SeekBar) frame.findViewById(R.id.sb_frame_rate)).setProgress(24);
        // The frame-rate bar maps progress straight to fps: 24 gives 24.
        assertEquals(24, effects.getFrameRate());
        ((android.widget.SeekBar) frame.findViewById(R.id.sb_frame_rate)).setProgress(0);
        // Moving the bar to 0 leaves the label at 24 fps, so a zero position does not replace the
        // last shown rate.
        assertEquals("Frame rate: 24 fps", ((TextView) frame.findViewById(R.id.tv_frame_rate)).getText().toString());
        // The controller outlives this test, so beauty is turned off and the rate set back to 15
        // so later tests do not start from these values.
        effects.updateBeauty(false, null);
        effects.setFrameRate(15);
    }
}
