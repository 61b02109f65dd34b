package com.galvonex.meeting.common.call;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ten.cyzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import app.meeting.MeetingManager;
import app.meeting.PendingMeetingCalling;
import app.meetingroom.MeetingActivity;
import app.push.Pushes;
import appserver.AppServer;
import appserver.MeetingRooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the incoming meeting-call screen raised by pushes to ann. openRoom signs ann in, stores a
 * room created by bob with ann invited on the fake server, and opens a front activity. callAnn
 * pushes a callMeeting message with a status and time. ring combines the two, builds the calling
 * screen the push started and keeps it for tearDown. Tests cover accepting, rejecting, a call with
 * no screen in front, the directPush and extSystemMsg push forms, and the caller hanging up;
 * tearDown finishes screens and clears MeetingManager's room id.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingCallingActivityTest {

    /**
     * Set per test by openRoom and ring and released in tearDown; calling stays null in tests that
     * never call ring.
     */
    private MeetingRooms.Room room;
    private FragmentActivity front;
    private MeetingCallingActivity calling;

    private void callAnn(String status, long time) throws Exception {
        // fullPush carries msg as a JSON string, hence the escaped quotes; the statuses used are
        // call and destroy.
        Pushes.push("ann", "{\"cmd\":\"fullPush\",\"type\":\"callMeeting\",\"msg\":\"{\\\"roomId\\\":\\\"" + room.roomId
                + "\\\",\\\"time\\\":" + time + ",\\\"status\\\":\\\"" + status + "\\\",\\\"name\\\":\\\"Bob\\\",\\\"title\\\":\\\"Weekly\\\"}\"}");
    }

    private ActivityController<MeetingCallingActivity> ring() throws Exception {
        openRoom();
        callAnn("call", System.currentTimeMillis());
        // The push starts the calling screen from the application, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetingCallingActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MeetingCallingActivity> controller = Robolectric.buildActivity(MeetingCallingActivity.class, intent).setup();
        calling = controller.get();
        return controller;
    }

    private void openRoom() throws Exception {
        Pushes.signIn("ann");
        room = new MeetingRooms.Room();
        room.creatorUserId = "bob";
        room.invitees.add(AppServer.get().personId("ann"));
        AppServer.get().meetingRooms.rooms.put(room.roomId, room);
        front = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        front.finish();
        if (calling != null) {
            calling.finish();
        }
        // MeetingManager is a shared instance, so its room id is cleared to keep one test's call
        // out of the next.
        MeetingManager.getInstance().clearRoomId();
    }

    @Test
    public void aPushedCallRingsAndAcceptingJoinsTheRoom() throws Exception {
        MeetingCallingActivity activity = ring().get();
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.meeting_fra_phone_name)).getText().toString());
        assertEquals("Decline", ((TextView) activity.findViewById(R.id.reject_button).findViewById(R.id.meeting_ly_phone_text)).getText().toString());
        assertEquals("Join", ((TextView) activity.findViewById(R.id.accept_button).findViewById(R.id.meeting_ly_phone_text)).getText().toString());
        activity.findViewById(R.id.accept_button).performClick();
        Pushes.runUntil(activity::isFinishing);
        // Accepting marks ann online in the server room, then opens the meeting screen.
        assertTrue(room.online.contains(AppServer.get().personId("ann")));
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
    }

    @Test
    public void rejectingTellsTheServer() throws Exception {
        MeetingCallingActivity activity = ring().get();
        activity.findViewById(R.id.reject_button).performClick();
        // Rejection reaches the server later, so the loop runs until the room lists someone as
        // rejected.
        Pushes.runUntil(() -> !room.rejected.isEmpty());
        assertTrue(activity.isFinishing());
        assertTrue(room.rejected.contains(AppServer.get().personId("ann")));
    }

    @Test
    public void aCallWithNoScreenInFrontWaitsForOne() throws Exception {
        ActivityController<MeetingCallingActivity> rung = ring();
        // The first call's screen is finished and destroyed, and the front activity closed, so
        // nothing is in front when the next call is pushed.
        rung.get().finish();
        rung.pause().stop().destroy();
        front.finish();
        callAnn("call", System.currentTimeMillis() + 1);
        // With no screen in front the push starts nothing; PendingMeetingCalling holds the call
        // until an activity resumes.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        FragmentActivity next = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The resume callback is called by hand on a fresh activity, which then starts the held
        // call.
        PendingMeetingCalling.INSTANCE.onActivityResumed(next);
        assertEquals(MeetingCallingActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        next.finish();
    }

    @Test
    public void aDirectPushedCallRingsToo() throws Exception {
        openRoom();
        // directPush carries msg as a JSON object rather than a string.
        Pushes.push("ann", "{\"cmd\":\"directPush\",\"type\":\"callMeeting\",\"msg\":{\"roomId\":\"" + room.roomId
                + "\",\"time\":" + (System.currentTimeMillis() + 5) + ",\"status\":\"call\",\"name\":\"Bob\"}}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetingCallingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aCallAsAnExtSystemCommandRingsToo() throws Exception {
        openRoom();
        // extSystemMsg wraps the call in the msgFromSystem array, with system naming callMeeting.
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"callMeeting\",\"msg\":{\"roomId\":\"" + room.roomId
                + "\",\"time\":" + (System.currentTimeMillis() + 7) + ",\"status\":\"call\",\"name\":\"Bob\"}}]}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeetingCallingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void theCallerHangingUpClosesTheScreen() throws Exception {
        MeetingCallingActivity activity = ring().get();
        callAnn("destroy", System.currentTimeMillis());
        // The screen tells that the caller hung up, and closes a moment later; accepting no
        // longer joins.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.accept_button).performClick();
        Pushes.runUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // After the hang-up, accepting closes the screen without ann ever being marked online in
        // the room.
        assertFalse(room.online.contains(AppServer.get().personId("ann")));
    }
}
