/*
 * Runs JsJoinMeetingOperation from a bare FragmentActivity as a page's joinMeeting bridge call,
 * with answers collected in order. With a valid id, the signed-in user is put online in that room
 * on the local AppServer, MeetingActivity starts and the page gets success. Without an id, the
 * page gets a failure with an error message right away.
 */
package meeting.launch;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import app.meetingroom.MeetingActivity;
import app.push.Pushes;
import appserver.AppServer;
import appserver.MeetingRooms;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JsJoinMeetingOperationTest {

    @Test
    public void aPageJoinsAMeetingByItsIdAndAnEmptyIdFails() throws Exception {
        Pushes.signIn("ann");
        // The room belongs to someone else, so the signed-in user joins it rather than hosting it.
        // It is stored under its own roomId, the id the page passes.
        MeetingRooms.Room room = new MeetingRooms.Room();
        room.creatorUserId = room.hostUserId = "someone";
        AppServer.get().meetingRooms.rooms.put(room.roomId, room);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<JSONObject> answers = new ArrayList<>();
        JsResponse.Sender sender = (id, answer) -> answers.add(answer);

        new JsJoinMeetingOperation(page).execute(new JsRequest("joinMeeting", new JSONObject().put("id", room.roomId), "1"), new JsResponse(sender, "1"));
        // Joining ends in starting MeetingActivity, so this runs pending work until an activity
        // has started.
        Pushes.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // A join shows on the server as the user's person id in the room's online set.
        assertTrue(room.online.contains(AppServer.get().personId("ann")));
        Intent meeting = shadowOf(page).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("true", String.valueOf(answers.get(0).get("success")));

        // A request with no id, answered under id "2". Its answer is the second in the list.
        new JsJoinMeetingOperation(page).execute(new JsRequest("joinMeeting", new JSONObject(), "2"), new JsResponse(sender, "2"));
        assertEquals("false", String.valueOf(answers.get(1).get("success")));
        // The failure is checked right after execute without waiting, so it is answered
        // synchronously. It also carries this exact error text.
        assertEquals("The meeting id is missing", answers.get(1).getString("error"));
    }
}
