/*
 * Saves two persons in PersonDao, Ada (u1) in department d1 and Ben (u2) in d2, opens a web screen
 * and then runs the picker screens that the page's calls start. pickInOrganisation takes the
 * organisation screen that a call starts for a result, ticks its only row, confirms, hands the
 * picker's result back to the web screen and idles the looper before reading the answer. The group
 * pick instead starts a plain activity and answers as soon as its confirm is clicked. tearDown
 * empties the shared PersonSelectCache so one test's picks do not reach the next.
 */
package jsbridge;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.personselected.GroupPersonSelectActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.Collections;

import cb.PersonSelectCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's picks of colleagues in a department or a group chat, and the organisation and the
 * company's certification that it opens.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonPickOperationsTest {
    private WebActivity activity;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Each person's oid is "o-" plus its id, which the answers return as openId.
        PersonDao.getInstance().savePersons(Arrays.asList(person("u1", "Ada", "d1"), person("u2", "Ben", "d2")), false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // The selection cache is a singleton and outlives the screens, so it is emptied after each
        // test.
        PersonSelectCache.getInstance().clear();
    }

    private static PersonDetail person(String id, String name, String orgId) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.oid = "o-" + id;
        person.name = name;
        person.orgIds = Collections.singletonList(orgId);
        return person;
    }

    /** Makes the call and ticks everyone in the organisation screen it opens. */
    private JSONObject pickInOrganisation(String name, String params) throws Exception {
        PageCalls.call(activity, name, params);
        // The call starts the organisation screen for a result; its intent, with the page's
        // params, builds the picker screen below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        OrganStructureActivity screen = Robolectric.buildActivity(OrganStructureActivity.class, pick).setup().get();
        ListView list = screen.findViewById(R.id.organ_structure_list);
        // The screen must list exactly one row, because each department holds just one saved
        // person.
        assertEquals(1, list.getCount());
        list.setItemChecked(0, true);
        screen.findViewById(R.id.organ_structure_confirm).performClick();
        // Hands the picker's own result code and intent to the web screen as if it had returned,
        // and the idle then runs the answer this produces.
        shadowOf(activity).receiveResult(pick, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return PageCalls.answer(activity).getJSONObject("data");
    }

    @Test
    public void setDepartmentHeaderAnswersTheHeadsPicked() throws Exception {
        // Department d1 holds only Ada, so her id u1 must come back as the first header.
        JSONObject answer = pickInOrganisation("setDepartmentHeader", "{\"orgId\": \"d1\"}");
        assertEquals("d1", answer.getString("orgId"));
        assertEquals("u1", answer.getJSONArray("headers").getJSONObject(0).getString("personId"));
    }

    @Test
    public void selectPersonsInOrgAnswersThePeoplePicked() throws Exception {
        JSONObject answer = pickInOrganisation("selectPersonsInOrg", "{\"orgId\": \"d2\"}");
        // Department d2 holds only Ben, whose openId is "o-u2".
        assertEquals("o-u2", answer.getJSONArray("persons").getJSONObject(0).getString("openId"));
    }

    @Test
    public void selectPersonsInGroupAnswersTheMembersPicked() throws Exception {
        Group group = new Group();
        group.groupId = "g1";
        group.groupType = 2;
        group.paticipantIds = Arrays.asList("u1", "u2");
        // The group is saved with both persons as participants, so its picker lists two rows.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).saveGroups(Collections.singletonList(group), true);
        // limitCount 1 caps the answer: two rows are ticked below, but the answer holds one
        // person.
        PageCalls.call(activity, "selectPersonsInGroup", "{\"groupId\": \"g1\", \"limitCount\": 1}");
        // This picker is started without asking for a result, so its confirm answers the page
        // directly and no receiveResult is needed.
        Intent route = shadowOf(activity).getNextStartedActivity();
        GroupPersonSelectActivity screen = Robolectric.buildActivity(GroupPersonSelectActivity.class, route).setup().get();
        ListView list = screen.findViewById(R.id.group_person_list);
        assertEquals(2, list.getCount());
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        screen.findViewById(R.id.group_person_confirm).performClick();
        // Runs the answer that the confirm posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = PageCalls.answer(activity);
        assertEquals("true", answer.getString("success"));
        assertEquals(1, answer.getJSONObject("data").getJSONArray("persons").length());
    }

    @Test
    public void orgManageAndEnterpriseAuthOpenTheirScreens() throws Exception {
        // orgManage opens the organisation screen for the given department, passing "d1" as its
        // orgId extra.
        PageCalls.call(activity, "orgManage", "{\"orgId\": \"d1\"}");
        Intent organisation = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrganStructureActivity.class.getName(), organisation.getComponent().getClassName());
        assertEquals("d1", organisation.getStringExtra("orgId"));
        PageCalls.call(activity, "enterpriseAuth", "{}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The certification page's WebParams are rebuilt from the started intent, and its URL must
        // hold the "/enterprise/auth?eid=" path.
        assertTrue(String.valueOf(new WebParams.WebParamsBuilder(page).build().getUrlParams()).contains("/enterprise/auth?eid="));
    }
}
