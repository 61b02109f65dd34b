/*
 * Tests the group settings screen against the fake app server, launched with the extras the chat
 * passes. Each test signs gsann in and creates a server group of gsann and p-bob. It then waits
 * until the member count starting with 2 shows the group has loaded. The first test renames and
 * then leaves the group, checking both the server record and the activity result. The second goes
 * through the add-members picker and checks the server group and the locally kept group.
 */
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
        // The members text begins with the count, so a leading 2 means both server participants
        // have arrived.
        TestUsers.await(() -> members.getText().toString().startsWith("2"));

        ((EditText) activity.findViewById(R.id.group_setting_name_edit)).setText("Team");
        activity.findViewById(R.id.group_setting_rename).performClick();
        // Renaming is asynchronous; the shown name is awaited before the server's groupName is
        // checked.
        TestUsers.await(() -> "Team".contentEquals(((TextView) activity.findViewById(R.id.group_setting_name)).getText()));
        assertEquals("Team", AppServer.get().chat.groups.get("gs1").getString("groupName"));

        activity.findViewById(R.id.group_setting_quit).performClick();
        TestUsers.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("QuitGroup", false));
        // Leaving removes gsann from the server group, which keeps only p-bob, and the result
        // flags QuitGroup.
        assertEquals("[\"p-bob\"]", AppServer.get().chat.groups.get("gs1").getJSONArray("participantIds").toString());
    }

    /** Add members offers only people outside the group, and the two picked join it at the server and in the kept group. */
    @Test
    public void addsTheMembersPickedAmongThoseOutsideTheGroup() throws Exception {
        String ann = TestUsers.signInApp("gsann").getString("id");
        AppServer.get().chat.addGroup("gs2", 2, ann, "p-bob");
        java.util.List<com.dornemex.eas.eclite.model.PersonDetail> people = new java.util.ArrayList<>();
        for (String name : new String[]{"bob", "carl", "eve"}) {
            com.dornemex.eas.eclite.model.PersonDetail person = new com.dornemex.eas.eclite.model.PersonDetail();
            person.id = "p-" + name;
            person.name = name;
            people.add(person);
        }
        // bob, carl and eve are saved as local persons with their names, so the picker has people
        // to offer and can show names.
        com.melvenix.android.dao.PersonDao.getInstance().savePersons(people, false);
        com.dornemex.eas.eclite.model.Group kept = new com.dornemex.eas.eclite.model.Group();
        kept.groupId = "gs2";
        kept.paticipantIds = java.util.Collections.singletonList("p-bob");
        // The kept group lists only p-bob, so locally the members go from one to three, while on
        // the server, where gsann is also a member, they go from two to four.
        new com.melvenix.android.dao.XTMessageDataHelper(null).updateGroup(kept);
        Intent intent = new Intent().putExtra("groupId", "gs2").putExtra("userId", "").putExtra("title", "Old").putExtra("IsSetName", false);
        GroupSettingActivity activity = Robolectric.buildActivity(GroupSettingActivity.class, intent).setup().get();
        TextView members = activity.findViewById(R.id.group_setting_members);
        TestUsers.await(() -> members.getText().toString().startsWith("2"));

        activity.findViewById(R.id.group_setting_add_members).performClick();
        // Robolectric launches nothing itself, so the picker is built from the intent the settings
        // screen asked a result for.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        picker.GroupMemberPicker picker = Robolectric.buildActivity(picker.GroupMemberPicker.class, request.intent).setup().get();
        android.widget.ListView offered = picker.findViewById(R.id.group_member_picker_list);
        java.util.List<Object> names = new java.util.ArrayList<>();
        // Every offered row is both recorded and checked, so all offered people end up picked.
        for (int i = 0; i < offered.getCount(); i++) {
            names.add(offered.getItemAtPosition(i));
            offered.setItemChecked(i, true);
        }
        // bob is already in the group and is not offered; rows read as plain names.
        assertEquals(java.util.Arrays.asList("carl", "eve"), names);
        picker.findViewById(R.id.group_member_picker_confirm).performClick();
        // The picker's result intent is handed back to the settings screen by hand, under the same
        // request intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Server side: gsann and p-bob plus carl and eve give 4.
        TestUsers.await(() -> AppServer.get().chat.groups.get("gs2").optJSONArray("participantIds").length() == 4);
        assertEquals(4, AppServer.get().chat.groups.get("gs2").getJSONArray("participantIds").length());
        // Local side: p-bob plus the two picked give 3, in the order listed below.
        TestUsers.await(() -> com.melvenix.android.dao.XTMessageDataHelper.getParticipantIds("gs2").size() == 3);
        assertEquals(java.util.Arrays.asList("p-bob", "p-carl", "p-eve"), com.melvenix.android.dao.XTMessageDataHelper.getParticipantIds("gs2"));
    }
}
