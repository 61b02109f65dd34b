/*
 * Robolectric tests that open a meeting as Ann, go through the meeting's "more" sheet to the
 * shared-file list, and check what showing and deleting files does to the room kept in AppServer.
 * Each test builds the room straight into AppServer's room table, then reads the same Room object
 * back to see what the screens sent. The main looper is paused, so every test must idle it or wait
 * through Pushes.runUntil before the list, dialogs or server changes can be seen.
 */
package com.zennoria.meeting.call.ui.file;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.ten.cyzj.R;
import com.zennoria.meeting.call.request.MeetingCtoModel;

import org.json.JSONObject;
import org.junit.After;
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
import share.ShareManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareFileListTest {

    /**
     * The Room put into AppServer, kept so the tests can assert on its sharedFileId and files
     * after the screens act.
     */
    private MeetingRooms.Room room;
    /**
     * Held so tearDown can take the meeting screen through finish and the rest of its lifecycle.
     */
    private ActivityController<MeetingActivity> meeting;

    /** Ann is in Bob's meeting, where Ann has added the plan and Bob the budget. */
    private MeetingActivity inMeeting() throws Exception {
        Pushes.signIn("ann");
        AppServer.get().addUser("bob", "pw");
        // Me.get().id must match the userId on plan.pdf, which is what makes that file Ann's own
        // in the list.
        Me.get().id = AppServer.get().personId("ann");
        room = new MeetingRooms.Room();
        room.title = "Weekly";
        // Bob both creates and hosts the room, so budget.xls, added under hostUserId, is the other
        // member's file.
        room.creatorUserId = room.hostUserId = AppServer.get().personId("bob");
        room.online.add(Me.get().id);
        room.files.add(new JSONObject().put("id", "f1").put("fileId", "doc1").put("fileName", "plan.pdf").put("userId", Me.get().id).put("status", 1));
        room.files.add(new JSONObject().put("id", "f2").put("fileId", "doc2").put("fileName", "budget.xls").put("userId", room.hostUserId).put("status", 1));
        AppServer.get().meetingRooms.rooms.put(room.roomId, room);
        MeetingCtoModel model = new MeetingCtoModel();
        model.setRoomId(room.roomId);
        model.setTitle(room.title);
        model.setHostUserId(room.hostUserId);
        // setup() runs the meeting screen through create, start and resume before it is returned.
        meeting = Robolectric.buildActivity(MeetingActivity.class, new Intent().putExtra("MEETING_MODEL", model)).setup();
        return meeting.get();
    }

    @After
    public void tearDown() {
        // Me is reached through a static get(), so its id is cleared to keep it from reaching the
        // next test.
        Me.get().id = null;
        // The file share is reached through a static instance(), so it is stopped to keep one
        // test's shown file out of the next test's getFileId().
        ShareManager.instance().getFileShare().stop();
        meeting.get().finish();
        meeting.pause().stop().destroy();
    }

    private ShareFileListActivity openFiles(MeetingActivity activity) throws Exception {
        activity.findViewById(R.id.meeting_bottom_control_more).performClick();
        // Idling the paused main looper lets the sheet's fragment transaction commit; before that
        // findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment more = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoMoreDialogFragment");
        more.getDialog().findViewById(R.id.meeting_dialog_video_more_file).performClick();
        // Robolectric records started activities instead of launching them, so the list screen is
        // built here from the very intent the sheet sent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareFileListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShareFileListActivity.class, intent).setup().get();
    }

    private View row(ShareFileListActivity files, int position) {
        RecyclerView list = files.findViewById(R.id.recycler_view);
        // A RecyclerView creates no child views until measured and laid out; the fixed 1000 by
        // 1000 bounds give room for both rows so findViewByPosition does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void aMemberShowsAFileFromTheMeetingsMoreSheet() throws Exception {
        ShareFileListActivity files = openFiles(inMeeting());
        assertEquals(android.view.View.VISIBLE, files.findViewById(R.id.meeting_abs_dialog_control_right).getVisibility());
        RecyclerView list = files.findViewById(R.id.recycler_view);
        // The files come from AppServer asynchronously, so the test waits until the adapter holds
        // both.
        Pushes.runUntil(() -> list.getAdapter().getItemCount() == 2);
        // the user's own files come before the others'
        assertEquals("plan.pdf", ((TextView) row(files, 0).findViewById(R.id.meeting_item_share_file_name)).getText().toString());
        // Row 1 is Bob's budget.xls; tapping it shows the file and closes the list, and the shown
        // id is the row's "id" (f2), not its "fileId" (doc2), both on the server and in the file
        // share.
        row(files, 1).performClick();
        Pushes.runUntil(files::isFinishing);
        assertEquals("f2", room.sharedFileId);
        assertEquals("f2", ShareManager.instance().getFileShare().getFileId());
    }

    @Test
    public void aFileShownByAnotherCannotBeShownAndOnlyOnesOwnIsDeleted() throws Exception {
        ShareFileListActivity files = openFiles(inMeeting());
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Pushes.runUntil(() -> list.getAdapter().getItemCount() == 2);
        // Marking Bob as the current sharer of f2 directly on the server makes Ann's tap on her
        // own plan.pdf end in a toast, with no file in the file share.
        room.fileSharer = room.hostUserId;
        room.sharedFileId = "f2";
        row(files, 0).performClick();
        Pushes.runUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertNull(ShareManager.instance().getFileShare().getFileId());

        // Long-pressing Bob's budget.xls removes nothing, while long-pressing Ann's plan.pdf
        // deletes it, leaving one row and one server file, budget.xls.
        row(files, 1).performLongClick();
        row(files, 0).performLongClick();
        Pushes.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, room.files.size());
        assertEquals("budget.xls", room.files.get(0).getString("fileName"));
    }
}
