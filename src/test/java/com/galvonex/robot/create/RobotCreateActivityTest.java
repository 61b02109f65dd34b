/*
 * Exercises RobotCreateActivity against the in-process AppServer. The first test checks that
 * submit validates the name before the description, and fills each field through its editor
 * activity using edit. It then waits for creation to finish the screen and checks that
 * RobotDoneActivity receives the server's name and webhook. It also checks that exactly one
 * GroupRobot row is kept locally. The second test checks that a camera photo written to the
 * requested output file becomes the view model's avatar, even though the camera returns no data
 * intent.
 */
package com.galvonex.robot.create;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.other.RobotDoneActivity;
import com.melvenix.android.dao.XTDatabaseHelper;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's robot made: name and description asked for, then made on the server and kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class RobotCreateActivityTest {

    @Test
    public void makesTheRobotOnceNameAndDescriptionAreSet() throws Exception {
        String ann = TestUsers.signInApp("rcann").getString("id");
        AppServer.get().chat.addGroup("rg1", 2, ann);
        Intent intent = new Intent().putExtra("GROUP_ID", "rg1").putExtra("GROUP_NAME", "Team");
        RobotCreateActivity activity = Robolectric.buildActivity(RobotCreateActivity.class, intent).setup().get();

        // With neither field set, submit reports the missing name first, so the name check comes
        // before the description check.
        activity.findViewById(R.id.act_group_robot_submit).performClick();
        assertEquals("请输入机器人名称", ShadowToast.getTextOfLatestToast());

        edit(activity, R.id.ly_group_robot_basis_cli_name, EditNameActivity.class, "Reporter");
        activity.findViewById(R.id.act_group_robot_submit).performClick();
        assertEquals("请输入机器人描述", ShadowToast.getTextOfLatestToast());
        edit(activity, R.id.ly_group_robot_basis_cli_desc, EditDescActivity.class, "Posts the reports");

        activity.findViewById(R.id.act_group_robot_submit).performClick();
        // Creation finishes asynchronously, so the test polls until the activity is finishing
        // before reading the toast and the server state.
        TestUsers.await(activity::isFinishing);
        assertEquals("机器人已添加", ShadowToast.getTextOfLatestToast());
        // Reads the first robot the server holds for rg1, which is the one just made.
        JSONObject robot = AppServer.get().contacts.robots.get("rg1").getJSONObject(0);
        assertEquals("Reporter", robot.getString("robotName"));
        // The done screen is started after creation, and its extras carry the server's robot name
        // and full webhook.
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(RobotDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("Reporter", done.getStringExtra("NAME"));
        assertEquals(robot.getString("fullWebhook"), done.getStringExtra("WEBHOOK"));
        // The local row may be written after the screen finishes, so the test waits for a count of
        // one and then asserts it, making a timeout fail visibly.
        TestUsers.await(() -> keptRobots() == 1);
        assertEquals(1, keptRobots());
    }

    @Test
    public void aPhotoFromTheCameraBecomesTheAvatar() throws Exception {
        TestUsers.signInApp("rcbob");
        // The storage permissions are granted up front so picking the camera goes straight to the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("GROUP_ID", "rg2").putExtra("GROUP_NAME", "Team");
        RobotCreateActivity activity = Robolectric.buildActivity(RobotCreateActivity.class, intent).setup().get();
        activity.findViewById(R.id.ly_group_robot_basis_avatar).performClick();
        // The first item of the avatar chooser is the camera option, whose started-for-result
        // intent carries EXTRA_OUTPUT.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a few bytes to the requested file, acting as the camera, because the result below
        // carries no data and the screen must find the photo on disk.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // the camera writes the photo into the file asked for and answers without data
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The avatar LiveData must hold the very file that was asked for.
        assertEquals(photo, activity.getViewModel().getAvatarFile().getValue());
    }

    /** Taps the row, types the text in the editor it opens and hands the editor's result back. */
    private static void edit(RobotCreateActivity activity, int row, Class<? extends Activity> editor, String text) {
        activity.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // startActivityForResult is also recorded among plain started activities, so this call
        // consumes that copy. Otherwise a later getNextStartedActivity would return this editor
        // instead of RobotDoneActivity.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(editor.getName(), request.intent.getComponent().getClassName());
        // Builds the editor from the request intent, so it opens with whatever the create screen
        // passed it.
        Activity edit = Robolectric.buildActivity(editor, request.intent).setup().get();
        ((EditText) edit.findViewById(R.id.robot_edit_input)).setText(text);
        edit.findViewById(R.id.robot_edit_save).performClick();
        assertTrue(edit.isFinishing());
        // Feeds the editor's result intent back to the create screen as an OK result for the
        // original request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    }

    private static int keptRobots() {
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds. Try-with-resources
        // closes the cursor even if reading fails.
        try (Cursor cursor = XTDatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM GroupRobot WHERE groupId=?", new String[]{"rg1"})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }
}
