/*
 * Opens a web screen for light app "a1" and checks the calls that show a colleague's details or
 * open a person or place picker, with the answer the page gets once the picker hands back. result
 * delivers a picker's result to the web screen, idles the main looper and returns the page's last
 * answer. Some answers wait on work off the main thread, such as a server lookup for a person or
 * for emails, so those tests poll with TestUsers.await instead of idling once. pickFirst saves two
 * persons, sends the call, waits for the picker to start, ticks its first row and confirms,
 * leaving the caller to idle or wait.
 */
package jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.checkin.domain.CheckPointInfo;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.PersonDao;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.Arrays;

import appserver.AppServer;
import appserver.TestUsers;
import picker.GroupMemberPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's calls that show a colleague or let the user pick colleagues or a place, from a
 * light app's page, with what the screens they open hand back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonPlaceOperationsTest {
    private WebActivity activity;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a")
                .setAppId("a1").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        cb.PersonSelectCache.getInstance().clear();
    }

    /**
     * Used once the call has started its picker; the answer is whatever the page got last after
     * the result is delivered.
     */
    private JSONObject result(Intent started, int resultCode, Intent data) throws Exception {
        shadowOf(activity).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return PageCalls.answer(activity);
    }

    @Test
    public void personInfoOpensTheDetailsOfTheOpenIdsPerson() throws Exception {
        AppServer.start();
        // Cara and Dan share eid "e5", and only Dan has the openId "o-dan" that the call looks up.
        AppServer.get().persons.put("cara", new JSONObject().put("eid", "e5"));
        AppServer.get().persons.put("dan", new JSONObject().put("eid", "e5").put("openId", "o-dan").put("name", "Dan").put("wbUserId", "w-dan"));
        AppServer.get().addUser("dan", "pw");
        TestUsers.signInApp("cara");
        // The call answers success at once, while the details screen starts only after a lookup
        // ends, so the next line waits for it.
        assertEquals("true", PageCalls.call(activity, "personInfo", "{\"openId\": \"o-dan\"}").getString("success"));
        // Peek only checks for a started screen without taking it, so the following get still
        // returns it.
        TestUsers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("w-dan", details.getStringExtra("wbUserId"));
        // The target user must be the server's own person id for Dan, not the openId the page
        // sent.
        assertEquals(AppServer.get().personId("dan"), details.getStringExtra("targetUserId"));
    }

    @Test
    public void selectAnyLocationAnswersThePlacePicked() throws Exception {
        // The page's navTitle is passed on as the picker's "navTitle" extra.
        PageCalls.call(activity, "selectAnyLocation", "{\"navTitle\": \"Where\"}");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SelectLocationActivityV2.class.getName(), pick.getComponent().getClassName());
        assertEquals("Where", pick.getStringExtra("navTitle"));
        CheckPointInfo place = new CheckPointInfo();
        place.positionName = "Office";
        place.address = "1 Main St";
        place.lng = 121.5;
        // A result of OK with no intent gives an answer without a data object.
        assertNull(result(pick, Activity.RESULT_OK, null).optJSONObject("data"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PageCalls.call(activity, "selectAnyLocation", "{}");
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The place goes back under the "setcheckpointinfokey" extra, and the answer maps
        // positionName to address, address to addressDetail and lng to lng.
        JSONObject answer = result(pick, Activity.RESULT_OK, new Intent().putExtra("setcheckpointinfokey", place)).getJSONObject("data");
        assertEquals("Office", answer.getString("address"));
        assertEquals("1 Main St", answer.getString("addressDetail"));
        assertEquals(121.5, answer.getDouble("lng"), 0);
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.oid = "o-" + id;
        person.name = name;
        return person;
    }

    /** Makes the call, ticks the first person on the picker it opens and confirms. */
    private Intent pickFirst(String name, String params, Class<? extends Activity> picker, int listId, int confirmId) throws Exception {
        // Saved again on each use, since one test calls pickFirst twice.
        PersonDao.getInstance().savePersons(Arrays.asList(person("u1", "Ada"), person("u2", "Ben")), false);
        // Sent under the fixed id "cb" without idling, because the picker may start after work on
        // another thread.
        PageCalls.send(activity, name, params, "cb");
        // Waits until a screen started for a result appears, then takes it on the next line.
        TestUsers.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), pick.getComponent().getClassName());
        // Built from the started intent, so the picker sees the page's params such as isMulti or
        // selected.
        Activity screen = Robolectric.buildActivity(picker, pick).setup().get();
        ((ListView) screen.findViewById(listId)).setItemChecked(0, true);
        screen.findViewById(confirmId).performClick();
        // The result is delivered but the looper is not idled here; each caller chooses to idle or
        // to wait.
        shadowOf(activity).receiveResult(pick, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return pick;
    }

    @Test
    public void selectPersonAnswersThePeoplePickedWithTheirEmailsWhenAsked() throws Exception {
        pickFirst("selectPerson", "{\"isMulti\": true}", GroupMemberPicker.class, R.id.group_member_picker_list, R.id.group_member_picker_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        // With isMulti, the first ticked row, Ada, comes back as personName.
        assertEquals("Ada", PageCalls.answer(activity).getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("personName"));
        TestUsers.signInApp("cara");
        // The server's contact record gives Ada a login contact of type "E", which is where her
        // email comes from.
        AppServer.get().contacts.persons.put("u1", new JSONObject().put("id", "u1").put("name", "Ada")
                .put("mLoginContacts", new JSONArray().put(new JSONObject().put("type", "E").put("value", "ada@example.com"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pickFirst("selectPerson", "{\"extra\": \"email\"}", GroupMemberPicker.class, R.id.group_member_picker_list, R.id.group_member_picker_confirm);
        // The email lookup ends off the main thread, so the test waits until a script holding the
        // address has reached the page.
        TestUsers.await(() -> String.valueOf(shadowOf(PageCalls.findWebView(activity.getWindow().getDecorView())).getLastEvaluatedJavascript()).contains("ada@example.com"));
        assertEquals("ada@example.com", PageCalls.answer(activity).getJSONObject("data").getJSONArray("persons")
                .getJSONObject(0).getJSONArray("emails").getString(0));
    }

    @Test
    public void selectConcernPersonsAnswersThePeoplePicked() throws Exception {
        // With u2 passed as already selected and the first row ticked, the answer must hold two
        // persons with "o-u1" first.
        pickFirst("selectConcernPersons", "{\"isMulti\": true, \"selected\": [\"u2\"]}", OrganStructureActivity.class,
                R.id.organ_structure_list, R.id.organ_structure_confirm);
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray persons = PageCalls.answer(activity).getJSONObject("data").getJSONArray("persons");
        assertEquals(2, persons.length());
        assertEquals("o-u1", persons.getJSONObject(0).getString("openId"));
    }
}
