/*
 * Runs page calls on a web screen that open other screens for the page: a department picker, an
 * app sorter, a calendar chooser, a chat and person details. Calls that answer at once go through
 * call. Calls that wait on a screen's result are finished by delivering that result and idling the
 * paused looper. The chat call reaches the test server and is awaited until its own callback id
 * appears in the web view's last script. The sorter and calendar screens are built and clicked for
 * real, so the saved order and the written event can be read back.
 */
package jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.chat.ui.ChatActivity;

import java.text.SimpleDateFormat;

import appserver.AppServer;
import appserver.TestUsers;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first commit's operations that open another screen for the page, called from a page of the
 * web screen, and what they answer once the screen is done.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScreenOperationsTest {
    private WebActivity activity;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        // Unlike the other web screens in these tests, this one is built without an app id.
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private JSONObject call(String name, String params) throws Exception {
        return PageCalls.call(activity, name, params);
    }

    private JSONObject result(Intent started, int resultCode, Intent data) throws Exception {
        // The result is delivered on the main thread, so idling the paused looper is enough before
        // reading the answer.
        shadowOf(activity).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return PageCalls.answer(activity);
    }

    @Test
    public void selectOrgAnswersThePickedDepartments() throws Exception {
        // With null parameters, selectOrg answers the js_bridge_2 message under error.
        assertEquals(activity.getString(R.string.js_bridge_2), call("selectOrg", null).getString("error"));
        call("selectOrg", "{\"isMulti\": true}");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DepartmentSelectActivity.class.getName(), pick.getComponent().getClassName());
        // isMulti true reaches the department picker as is_multiple_choice.
        assertTrue(pick.getBooleanExtra("is_multiple_choice", false));
        ArrayList<OrgInfo> orgs = new ArrayList<>();
        // The middle department has an empty id; the answer must leave it out, giving o1 and o2 in
        // their original order.
        for (String id : new String[]{"o1", "", "o2"}) {
            OrgInfo org = new OrgInfo();
            org.id = id;
            orgs.add(org);
        }
        JSONObject answer = result(pick, Activity.RESULT_OK, new Intent().putExtra("department_names_list", orgs));
        assertEquals("[\"o1\",\"o2\"]", answer.getJSONObject("data").getJSONArray("orgids").toString());
    }

    @Test
    public void groupAppSortAnswersOnceTheOrderIsSaved() throws Exception {
        java.util.List<appmsg.AppMessageItem> apps = new ArrayList<>();
        for (String name : new String[]{"Vote", "Tasks"}) {
            appmsg.AppMessageItem app = new appmsg.AppMessageItem();
            app.setAppName(name);
            apps.add(app);
        }
        // Vote and Tasks are saved in that order for group type 2 before the call, so the sort
        // screen has two rows to reorder.
        com.galvonex.utils.GroupAppUtils.saveGroupApps("2", apps);
        call("groupAppSort", "{\"groupId\": \"g1\", \"groupType\": \"2\", \"groupRange\": \"all\"}");
        Intent sort = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("g1", sort.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_ID));
        ChatAppSortActivity screen = Robolectric.buildActivity(ChatAppSortActivity.class, sort).setup().get();
        screen.findViewById(R.id.chat_app_sort_up).performClick(); // none ticked: nothing moves
        ((android.widget.ListView) screen.findViewById(R.id.chat_app_sort_list)).setItemChecked(1, true);
        screen.findViewById(R.id.chat_app_sort_up).performClick();
        screen.findViewById(R.id.chat_app_sort_up).performClick(); // at the top already
        screen.findViewById(R.id.chat_app_sort_save).performClick();
        // The sorter's own result code is passed back, so success shows the save click set a
        // result the call accepts.
        assertEquals("true", result(sort, shadowOf(screen).getResultCode(), null).getString("success"));
        // Reading the saved list back shows Tasks now comes first.
        assertEquals("Tasks", com.galvonex.utils.GroupAppUtils.getGroupApps("2", "1").get(0).getAppName());
    }

    @Test
    public void addCalendarEventPutsTheEventIntoTheTickedCalendar() throws Exception {
        // The calendar authority is served by device.DeviceCalendarProvider. Both calendar
        // permissions are granted so calendars can be read and events written.
        Robolectric.setupContentProvider(device.DeviceCalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CALENDAR,
                android.Manifest.permission.WRITE_CALENDAR);
        android.content.ContentValues work = new android.content.ContentValues();
        work.put("_id", 1);
        work.put("calendar_displayName", "Work");
        // This single calendar, Work, becomes row 0 of the chooser's list.
        activity.getContentResolver().insert(android.provider.CalendarContract.Calendars.CONTENT_URI, work);
        // The end date has no time, so it is taken as midnight of that day, which is what the
        // endDate check below compares against.
        JSONObject answer = call("addCalendarEvent", "{\"title\": \"Review\", \"notes\": \"Room 2\", "
                + "\"startDate\": \"2026-12-20 09:30:00\", \"endDate\": \"2026-12-21\"}");
        assertEquals("true", answer.getString("success"));
        // The chooser is started as a plain activity, not for a result; the call has already
        // answered success.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        SetCalendarActivity screen = Robolectric.buildActivity(SetCalendarActivity.class, opened).setup().get();
        screen.findViewById(R.id.set_calendar_save).performClick();
        assertFalse(screen.isFinishing()); // no calendar ticked
        ((android.widget.ListView) screen.findViewById(R.id.set_calendar_list)).setItemChecked(0, true);
        screen.findViewById(R.id.set_calendar_save).performClick();
        assertTrue(screen.isFinishing());
        java.util.List<com.galvonex.agenda.model.AgendaUploadBean.EventBean> events = new xf.CalendarProvider(activity.getContentResolver())
                .queryEvents(new xf.CalendarProvider(activity.getContentResolver()).getCalendars(), 0, Long.MAX_VALUE);
        // The page's title and notes become the event's title and description.
        assertEquals("Review Room 2", events.get(0).title + " " + events.get(0).description);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-21").getTime(), events.get(0).endDate);
        // A start date that does not parse fails at once with success false.
        assertEquals("false", call("addCalendarEvent", "{\"startDate\": \"soon\"}").getString("success"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // past the repeated-launch guard
        call("addCalendarEvent", "{\"startDate\": \"2026-12-22 09:00:00\", \"endDate\": \"2026-12-22 10:00:00\"}");
        // The next chooser gets its event as a MarkInfo extra. Its empty title shows nothing was
        // kept from the earlier call, and its updateTime equals the given end date.
        com.melvenix.android.domain.MarkInfo next = (com.melvenix.android.domain.MarkInfo) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("bundle_key_markinfo");
        assertEquals("", next.title); // nothing kept from the earlier call
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-22 10:00:00").getTime(), next.updateTime);
    }

    /** Makes the call and waits for the server's answer to reach the page. */
    private JSONObject callServer(String name, String params) throws Exception {
        // A callback id unique to this call lets the wait tell this answer apart from any earlier
        // script.
        String callbackId = "cb" + System.nanoTime();
        PageCalls.send(activity, name, params, callbackId);
        TestUsers.await(() -> {
            try {
                return String.valueOf(shadowOf(PageCalls.findWebView(activity.getWindow().getDecorView())).getLastEvaluatedJavascript()).contains(callbackId);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return PageCalls.answer(activity);
    }

    @Test
    public void chatOpensTheChatOfAColleaguesOpenId() throws Exception {
        AppServer.start();
        AppServer.get().persons.put("cara", new JSONObject().put("eid", "e5"));
        // cara and dan share eid e5, but only dan has an openId and a login, so the call has to
        // ask the server who o-dan is.
        AppServer.get().persons.put("dan", new JSONObject().put("eid", "e5").put("openId", "o-dan").put("name", "Dan"));
        AppServer.get().addUser("dan", "pw");
        TestUsers.signInApp("cara");
        assertEquals("true", callServer("chat", "{\"openId\": \"o-dan\"}").getString("success"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens with the person id the server holds for dan as its userId.
        assertEquals(AppServer.get().personId("dan"), chat.getStringExtra("userId"));
    }

    @Test
    public void extPersonInfoOpensThePersonsDetails() throws Exception {
        // extPersonInfo answers at once, and the openId reaches the details screen unchanged as
        // userId.
        assertEquals("true", call("extPersonInfo", "{\"openId\": \"w7_ext\"}").getString("success"));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("w7_ext", details.getStringExtra("userId"));
    }
}
