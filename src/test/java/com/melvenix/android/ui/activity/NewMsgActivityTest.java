/*
 * Saves three groups through XTMessageDataHelper, then opens NewMsgActivity with ShowType 1. With
 * that type the screen is titled Public accounts and lists a single group. The test checks the
 * list, that tapping a row starts ChatActivity for that group, and that the title bar's right
 * button starts PublicSubscriptionActivity.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewMsgActivityTest {

    /**
     * Builds a group whose single participant id is the group id prefixed with "XT-"; passing fold
     * 1 marks it folded.
     */
    private static Group group(String id, String name, int type, int fold) {
        Group group = new Group();
        group.groupId = id;
        group.groupName = name;
        group.groupType = type;
        group.fold = fold;
        group.paticipantIds = Collections.singletonList("XT-" + id);
        return group;
    }

    /** The public accounts' folder lists their chats only; a tap opens one, subscribe the subscriptions. */
    @Test
    public void listsThePublicAccountsChats() {
        // Only g1 has type 3; g2 and g3 have type 2 and g3 is also folded, yet the list ends up
        // holding News alone.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).saveGroups(Arrays.asList(
                group("g1", "News", 3, 0), group("g2", "Team", 2, 0), group("g3", "Muted", 2, 1)), true);

        Activity activity = Robolectric.buildActivity(NewMsgActivity.class, new Intent().putExtra("ShowType", 1)).setup().get();
        assertEquals("Public accounts", ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        // The ListView has no id of its own; it is the first child of the group_timeline
        // container.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.group_timeline)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's item is the group name string itself.
        assertEquals("News", list.getAdapter().getItem(0));

        // A null view and id 0 still reach the list's click listener for position 0, which is all
        // the chat start needs.
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("groupId"));

        activity.findViewById(R.id.titlebar_btn_right).performClick();
        assertEquals(PublicSubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
