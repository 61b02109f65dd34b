package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.dao.PersonDao;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublicSubscriptionActivityTest {

    private static List<String> shown(RecyclerView grid) {
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.subscription_title)).getText().toString());
        }
        return titles;
    }

    /** The kept accounts show first; the server's list then replaces them, and a tap opens the chat. */
    @Test
    public void theServersListReplacesTheKeptOne() throws Exception {
        TestUsers.signInApp("ann");
        AppServer.get().extSystem.publicAccounts.put("ann", new JSONObject().put("accounts", new JSONArray()
                .put(new JSONObject().put("id", "XT-1").put("name", "News").put("subscribe", 1).put("canUnsubscribe", 1))
                .put(new JSONObject().put("id", "XT-2").put("name", "HR").put("subscribe", 1))));
        PersonDetail old = new PersonDetail();
        old.id = "XT-9";
        old.name = "Old";
        old.canUnsubscribe = 1;
        PersonDetail colleague = new PersonDetail();
        colleague.id = "p-bob";
        PersonDao.getInstance().savePersons(Arrays.asList(old, colleague), false);

        Activity activity = Robolectric.buildActivity(PublicSubscriptionActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        TestUsers.await(() -> shown(grid).contains("Old"));
        TestUsers.await(() -> shown(grid).contains("HR"));

        assertEquals("[My subscriptions, News, Add, Company accounts, HR]", shown(grid).toString());
        assertEquals("p-bob", PersonDao.getInstance().queryPerson("p-bob", false).id);
        grid.getChildAt(1).performClick();
        TestUsers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("XT-1", chat.getStringExtra("userId"));
    }

    /** Add lists the accounts not subscribed; a tap subscribes at the server and the list then shows it. */
    @Test
    public void addsASubscription() throws Exception {
        TestUsers.signInApp("ann");
        AppServer.get().chat.publicAccounts.clear();
        AppServer.get().extSystem.publicAccounts.put("ann", new JSONObject().put("accounts", new JSONArray()
                .put(new JSONObject().put("id", "XT-1").put("name", "News").put("subscribe", 1).put("canUnsubscribe", 1))));
        AppServer.get().chat.publicAccounts.put("XT-1", new JSONObject().put("id", "XT-1").put("name", "News"));
        AppServer.get().chat.publicAccounts.put("XT-3", new JSONObject().put("id", "XT-3").put("name", "IT Help"));
        Activity activity = Robolectric.buildActivity(PublicSubscriptionActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        TestUsers.await(() -> shown(grid).contains("News"));
        grid.getChildAt(shown(grid).indexOf("Add")).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(AddPublicSubscriptionActivity.class, request).setup().get();
        android.widget.ListView list = add.findViewById(R.id.add_public_subscription_list);
        TestUsers.await(() -> list.getCount() > 0);
        int it = -1;
        for (int i = 0; i < list.getCount(); i++) {
            assertFalse("News".equals(list.getItemAtPosition(i)));
            it = "IT Help".equals(list.getItemAtPosition(i)) ? i : it;
        }
        shadowOf(list).performItemClick(it);
        TestUsers.await(add::isFinishing);
        shadowOf(activity).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        TestUsers.await(() -> shown(grid).contains("IT Help"));
        assertEquals("[My subscriptions, News, IT Help, Add]", shown(grid).toString());
    }
}
