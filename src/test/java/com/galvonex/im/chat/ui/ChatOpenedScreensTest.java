/*
 * Robolectric tests that open ChatActivity on a group seeded with one message from another person
 * and follow the screens it starts: the person page, the public account page, the network
 * diagnosis and the share notice. setUp signs in the app user, loads a person and a public account
 * into the test AppServer, creates the two-member group "opened" with its server and cached
 * messages cleared, then loads one text message from p-carl. open waits for the chat's wrapper to
 * hold at least one message, and started pops the next intent an activity started, checks its
 * target class and builds that screen from it. finishLoads calls TestUsers.finishChatLoads after
 * every test.
 */
package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the chat opens: a person's and a public account's page, the network diagnosis, the share notice. */
@RunWith(RobolectricTestRunner.class)
public class ChatOpenedScreensTest {

    @After
    public void finishLoads() throws Exception {
        TestUsers.finishChatLoads();
    }

    @Before
    public void setUp() throws Exception {
        String ann = TestUsers.signInApp("ann").getString("id");
        // The person supplies the page's name and department, and XT-news with subscribe 1 is the
        // public account whose follow flag the page is expected to hand back.
        AppServer.get().load(new JSONObject()
                .put("persons", new JSONArray().put(new JSONObject().put("id", "p-carl").put("name", "Carl Wu")
                        .put("department", "Finance").put("jobTitle", "Accountant").put("defaultPhone", "138")))
                .put("publicAccounts", new JSONObject().put("XT-news", new JSONObject().put("id", "XT-news")
                        .put("name", "Company News").put("subscribe", 1))));
        AppServer.get().chat.addGroup("opened", 2, ann, "p-carl");
        AppServer.get().chat.messages.remove("opened");
        for (com.dornemex.eas.eclite.model.RecMessageItem kept : com.dornemex.eas.eclite.cache.MsgCacheItem.loadGroup("opened")) {
            com.dornemex.eas.eclite.cache.MsgCacheItem.delete("opened", kept);
        }
        // The single message comes from p-carl, so the row's name view belongs to someone other
        // than the app user.
        AppServer.get().load(new JSONObject().put("chatMessages", new JSONObject().put("opened", new JSONArray()
                .put(new JSONObject().put("msgId", "o1").put("groupId", "opened").put("fromUserId", "p-carl").put("msgType", 2)
                        .put("content", "Budget is ready").put("sendTime", "2026-12-15 09:00:00.000")))));
    }

    /**
     * Waits only for a positive count and does not lay the list out; the one test that taps a row
     * does that itself.
     */
    private static ChatActivity open(Intent intent) throws InterruptedException {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TestUsers.await(() -> chat.chatWrapper != null && chat.chatWrapper.getTotalCount() > 0);
        return chat;
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call takes the
     * next start in order; setup then runs the screen through create, start and resume as a real
     * start would.
     */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A tap on the sender opens their page from the server's lookup; "Send message" opens the chat with them. */
    @Test
    public void senderOpensThePersonPage() throws Exception {
        ChatActivity chat = open(new Intent().putExtra("groupId", "opened"));
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Measuring and laying out at 480 by 4000 binds row 0, whose name view takes the tap.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.chat_row_name).performClick();
        XTUserInfoFragmentNewActivity page = started(chat, XTUserInfoFragmentNewActivity.class);
        // The name arrives from the server's lookup after the page starts, so the test polls for
        // it before reading the department.
        TestUsers.await(() -> text(page, R.id.user_info_name).equals("Carl Wu"));
        assertEquals("Department: Finance", text(page, R.id.user_info_department));
        page.findViewById(R.id.user_info_chat).performClick();
        // Send message both sets a result carrying the userId and starts a new ChatActivity with
        // it, and both are checked.
        assertEquals("p-carl", shadowOf(page).getResultIntent().getStringExtra("userId"));
        assertEquals("p-carl", started(page, ChatActivity.class).getIntent().getStringExtra("userId"));

        // Idling the main looper for two seconds lets any delayed main-thread tasks queued so far
        // run before openUserInfo is called again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // An id the server does not know still opens the person page, which then shows a not-known
        // message in place of a name.
        ChatActivity.openUserInfo(chat, "p-nobody", null, 2, false);
        XTUserInfoFragmentNewActivity unknown = started(chat, XTUserInfoFragmentNewActivity.class);
        TestUsers.await(() -> text(unknown, R.id.user_info_name).length() > 0);
        assertEquals("No person p-nobody is known", text(unknown, R.id.user_info_name));
    }

    /** A public account's id opens its page, served by the server, which hands back the follow flag. */
    @Test
    public void publicAccountOpensItsPage() throws Exception {
        ChatActivity chat = open(new Intent().putExtra("groupId", "opened"));
        ChatActivity.openUserInfo(chat, "XT-news", null, 2, false);
        PublicInfoActivity page = started(chat, PublicInfoActivity.class);
        TestUsers.await(() -> text(page, R.id.public_info_name).equals("Company News"));
        // getIntExtra falls back to 0 when the extra is absent, so reading 1 shows the page set
        // the flag from the server's account.
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("subscribe", 0));
    }

    /** "//traceroute" opens the diagnosis: the server answers; with the network off it says so. */
    @Test
    public void tracerouteDiagnosesTheNetwork() throws Exception {
        ChatActivity chat = open(new Intent().putExtra("groupId", "opened"));
        ((TextView) chat.findViewById(R.id.chat_bottom_edit_input)).setText("//traceroute");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        NetworkDiagnosisActivity diagnosis = started(chat, NetworkDiagnosisActivity.class);
        TestUsers.await(() -> text(diagnosis, R.id.network_diagnosis_server).contains("answered"));
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) diagnosis.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the retry report the no-connection text.
        shadowOf(manager).setActiveNetworkInfo(null);
        diagnosis.findViewById(R.id.network_diagnosis_retry).performClick();
        assertEquals(diagnosis.getString(R.string.network_diagnosis_no_connection), text(diagnosis, R.id.network_diagnosis_connection));
    }

    /** Leaving a chat that a share's link opened shows the notice; "Back" closes the chat. */
    @Test
    public void sharedChatAsksOnLeaving() throws Exception {
        // Opened from a VIEW intent whose link query names the group and a token, instead of from
        // a groupId extra.
        ChatActivity chat = open(new Intent(Intent.ACTION_VIEW, Uri.parse("cloudhub://chat/activity?groupId=opened&token=t1")));
        chat.findViewById(R.id.titlebar_btn_left).performClick();
        DialogShareSuccessActivity notice = started(chat, DialogShareSuccessActivity.class);
        // The title bar's back button starts the notice but leaves the chat running until Back is
        // pressed there.
        assertTrue(!chat.isFinishing());
        notice.findViewById(R.id.share_success_back).performClick();
        // Idling the main looper lets the work queued by Back run before the chat is checked as
        // finishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
    }
}
