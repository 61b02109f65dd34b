/*
 * Runs CreateMeetingLauncher from a bare FragmentActivity as a page's createMeeting bridge call,
 * with answers collected by a lambda Sender. The launcher creates the meeting room on the local
 * AppServer for the signed-in user, answers the page, and then starts MeetingActivity carrying the
 * meeting model.
 */
package meeting.launch;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zennoria.meeting.call.request.MeetingCtoModel;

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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CreateMeetingLauncherTest {

    @Test
    public void aPageCreatesALiveMeetingOfItsGroupWithoutPickingPersons() throws Exception {
        Pushes.signIn("ann");
        AppServer.get().meetingRooms.rooms.clear();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<JSONObject> answers = new ArrayList<>();
        // Answers are kept in arrival order, so answers.get(0) is this call's first answer.
        JsResponse.Sender sender = (id, answer) -> answers.add(answer);

        // Type 2 with the person picker turned off, tied to group g1. The request and the response
        // share the id "1".
        new CreateMeetingLauncher(page).execute(new JsRequest("createMeeting",
                new JSONObject().put("type", 2).put("isShowSelector", false).put("relateGroupId", "g1"), "1"), new JsResponse(sender, "1"));
        // The success answer is already there when execute returns, before the meeting screen has
        // started.
        assertEquals("true", String.valueOf(answers.get(0).get("success")));
        // Starting MeetingActivity comes later, so this runs pending work until the page has
        // started an activity.
        Pushes.runUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        MeetingRooms.Room room = AppServer.get().meetingRooms.rooms.values().iterator().next();
        // A request of type 2 gives a room of TYPE_LIVE, hosted by the signed-in user.
        assertEquals(MeetingCtoModel.TYPE_LIVE, room.meetingType);
        assertEquals(AppServer.get().personId("ann"), room.hostUserId);
        Intent meeting = shadowOf(page).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        // The related group id reaches the meeting screen inside the serializable MEETING_MODEL
        // extra.
        assertEquals("g1", ((MeetingCtoModel) meeting.getSerializableExtra("MEETING_MODEL")).getRelateGroupId());
        page.finish();
    }
}
