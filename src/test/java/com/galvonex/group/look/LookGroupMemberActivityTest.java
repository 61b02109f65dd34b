/*
 * Exercises the group member screen under Robolectric against the in-process server replacement.
 * setUp signs a user in, stores three people in the server's contacts, syncs two of them onto the
 * device, and creates group "lg1" with that user and Bob as participants and the user as its
 * manager. Each test reaches the member screen through openFromSettings, which goes by way of the
 * settings screen's member row. pick then drives the Add button: it plays the picker activity and
 * hands its result back. names reads the shown member names from the list, skipping the list's
 * first row, which holds the search field.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;
import common.ActivityUtils;
import picker.GroupMemberPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's members, opened from the group settings' member row: listed, searched and added to. */
@RunWith(RobolectricTestRunner.class)
public class LookGroupMemberActivityTest {
    /**
     * Server id of the signed-in user; the expected participant lists start with it.
     */
    private String ann;

    @Before
    public void setUp() throws Exception {
        ann = TestUsers.signInApp("lgann").getString("id");
        person("p-bob", "Bob");
        person("p-cy", "Cy");
        person("p-dan_ext", "Dan");
        // Syncs onto the device the two people the tests later pick by name, Cy and Dan; Bob is
        // already a member.
        ActivityUtils.syncPersons(Arrays.asList("p-cy", "p-dan_ext"));
        AppServer.get().chat.addGroup("lg1", 2, ann, "p-bob");
        // Sets the signed-in user as the group's only manager before any screen opens.
        AppServer.get().chat.groups.get("lg1").put("managerIds", new JSONArray().put(ann));
    }

    /**
     * Stores a contact with status 1 on the server under its id; a later call with the same id
     * replaces it.
     */
    private static void person(String id, String name) throws Exception {
        AppServer.get().contacts.persons.put(id, new JSONObject().put("id", id).put("name", name).put("status", 1));
    }

    @Test
    public void listsSearchesAndAddsMembers() throws Exception {
        LookGroupMemberActivity look = openFromSettings();
        RecyclerView list = look.findViewById(R.id.act_group_member_rv);
        // The signed-in user is listed under its sign-in name, and members appear in participant
        // order.
        assertEquals(Arrays.asList("lgann", "Bob"), names(list));
        assertEquals("群成员(2)", look.getTitleBar().getChatTitle().getText().toString());

        // The search field is found inside the list's first child, not in the activity's own
        // layout.
        EditText search = list.getChildAt(0).findViewById(R.id.txtSearchedit);
        search.setText("bo");
        // Filtering is awaited rather than asserted at once; "bo" leaves only Bob, and clearing
        // the text brings both rows back.
        TestUsers.await(() -> names(list).equals(List.of("Bob")));
        search.setText("");
        TestUsers.await(() -> names(list).size() == 2);

        pick(look, "Cy");
        // The new member is listed last, and the server's participantIds grow in the same order.
        TestUsers.await(() -> names(list).contains("Cy"));
        assertEquals(Arrays.asList("lgann", "Bob", "Cy"), names(list));
        assertEquals("[\"" + ann + "\",\"p-bob\",\"p-cy\"]",
                AppServer.get().chat.groups.get("lg1").getJSONArray("participantIds").toString());
    }

    /** An external contact doesn't join the group: an external group of all of them is made, and its chat opened. */
    @Test
    public void anExternalContactMakesAnExternalGroup() throws Exception {
        LookGroupMemberActivity look = openFromSettings();
        pick(look, "Dan");
        ShadowActivity shadow = shadowOf(look);
        // The chat is started only after the server calls finish, so the test waits for a queued
        // start before taking it.
        TestUsers.await(() -> shadow.peekNextStartedActivity() != null);
        Intent chat = shadow.getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String groupId = chat.getStringExtra("groupId");
        assertTrue(groupId.endsWith("_ext"));
        assertEquals("[\"" + ann + "\",\"p-bob\",\"p-dan_ext\"]",
                AppServer.get().chat.groups.get(groupId).getJSONArray("participantIds").toString());
        assertEquals(2, AppServer.get().chat.groups.get("lg1").getJSONArray("participantIds").length());
    }

    private LookGroupMemberActivity openFromSettings() throws Exception {
        // The settings screen gets an empty userId and the title "Team"; the member screen is
        // started with whatever extras settings passes on.
        Intent intent = new Intent().putExtra("groupId", "lg1").putExtra("userId", "").putExtra("title", "Team");
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, intent).setup().get();
        TextView members = settings.findViewById(R.id.group_setting_members);
        // The member row's text begins with the count once the group has loaded; clicking earlier
        // could start the member screen before settings has the group.
        TestUsers.await(() -> members.getText().toString().startsWith("2"));
        members.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        // The intent settings queued is built into a real activity, so the member screen sees
        // exactly the extras settings gave it.
        LookGroupMemberActivity look = Robolectric.buildActivity(LookGroupMemberActivity.class, started).setup().get();
        RecyclerView list = look.findViewById(R.id.act_group_member_rv);
        TestUsers.await(() -> names(list).size() == 2);
        return look;
    }

    /** Taps Add, picks the person in the picker and hands its result back. */
    private static void pick(LookGroupMemberActivity look, String name) {
        look.getTitleBar().getTopRightBtn().performClick();
        // The Add button must start the picker for a result with request code 1111.
        ShadowActivity.IntentForResult request = shadowOf(look).getNextStartedActivityForResult();
        assertEquals(1111, request.requestCode);
        // Robolectric also records a start-for-result as a plain started activity, so that copy is
        // drained here. Otherwise the chat check in the second test would read the picker's intent
        // first.
        shadowOf(look).getNextStartedActivity();
        GroupMemberPicker picker = Robolectric.buildActivity(GroupMemberPicker.class, request.intent).setup().get();
        ListView people = picker.findViewById(R.id.group_member_picker_list);
        // Checks every row whose item equals the name; a name that isn't listed leaves nothing
        // checked, and the confirm still runs.
        for (int i = 0; i < people.getCount(); i++) {
            if (name.equals(people.getItemAtPosition(i))) {
                people.setItemChecked(i, true);
            }
        }
        picker.findViewById(R.id.group_member_picker_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Feeds the picker's result intent to the member screen under the original request, as
        // onActivityResult would receive it.
        shadowOf(look).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private static List<String> names(RecyclerView list) {
        // A measure and a layout at a fixed 1080 by 4000 make the RecyclerView bind its rows;
        // without them it has no children to read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the search header; each row's name is the first child of its third
        // child.
        for (int i = 1; i < list.getChildCount(); i++) {
            TextView name = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) list.getChildAt(i)).getChildAt(2)).getChildAt(0);
            names.add(name.getText().toString());
        }
        return names;
    }
}
