package com.galvonex.im.group.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group settings, opened as the chat opens them: the group from the server, renamed, then left. */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingActivityTest {

    @Test
    public void renamesTheGroupAndLeavesIt() throws Exception {
        String ann = TestUsers.signInApp("gsann").getString("id");
        AppServer.get().chat.addGroup("gs1", 2, ann, "p-bob");
        Intent intent = new Intent().putExtra("groupId", "gs1").putExtra("userId", "").putExtra("title", "Old").putExtra("IsSetName", false);
        GroupSettingActivity activity = Robolectric.buildActivity(GroupSettingActivity.class, intent).setup().get();
        TextView members = activity.findViewById(R.id.group_setting_members);
        TestUsers.await(() -> members.getText().toString().startsWith("2"));

        ((EditText) activity.findViewById(R.id.group_setting_name_edit)).setText("Team");
        activity.findViewById(R.id.group_setting_rename).performClick();
        TestUsers.await(() -> "Team".contentEquals(((TextView) activity.findViewById(R.id.group_setting_name)).getText()));
        assertEquals("Team", AppServer.get().chat.groups.get("gs1").getString("groupName"));

        activity.findViewById(R.id.group_setting_quit).performClick();
        TestUsers.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("QuitGroup", false));
        assertEquals("[\"p-bob\"]", AppServer.get().chat.groups.get("gs1").getJSONArray("participantIds").toString());
    }
}
