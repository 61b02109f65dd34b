/*
 * Tests page operations that pick departments, roles and people, show an app's open scope, leave
 * the company and read invoice cards. setUp signs in oak, a person with eid e7, and puts two
 * departments at the in-process AppServer: d1 Sales and d2 Support. tearDown clears the
 * departments, the roles, a1's scope and the invoices again. Most picking tests follow one path:
 * the page call starts a picker, the test builds and drives that picker or fakes its result, feeds
 * the result to the web activity, idles the paused main looper, and reads the page's answer.
 */
package jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.ui.activity.DredgeAppChangeActivity;
import com.melvenix.android.ui.activity.DredgeAppSelectRoleActivity;
import com.melvenix.android.ui.model.PermissionItem;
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
import java.util.ArrayList;
import java.util.Arrays;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's picks of the company's departments and roles, the view of an app's open scope and
 * leaving the company, from a light app's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrgOperationsTest {
    /**
     * Replaced inside pickDepartments, so each pick runs on a new screen.
     */
    private WebActivity activity;

    @Before
    public void setUp() throws Exception {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        // The server is started before its maps are filled and before the sign-in.
        AppServer.start();
        // oak carries eid e7; the quitCompany test checks that this eid is removed.
        AppServer.get().persons.put("oak", new JSONObject().put("name", "Oak").put("eid", "e7"));
        TestUsers.signInApp("oak");
        AppServer.get().core.orgs.put("d1", new JSONObject().put("id", "d1").put("name", "Sales"));
        AppServer.get().core.orgs.put("d2", new JSONObject().put("id", "d2").put("name", "Support"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a")
                .setAppId("a1").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        AppServer.get().core.orgs.clear();
        AppServer.get().core.roles.clear();
        AppServer.get().core.appAuths.remove("a1");
        AppServer.get().core.wxInvoices.clear();
    }

    /** Makes the call, ticks the named departments in the picker it opens and hands back the pick. */
    private JSONObject pickDepartments(String name, String params, String... ticked) throws Exception {
        // Each pick runs on a new web activity built from the same intent, so its queue of started
        // activities holds only this pick.
        activity = Robolectric.buildActivity(WebActivity.class, activity.getIntent()).setup().get();
        PageCalls.call(activity, name, params);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        DepartmentSelectActivity picker = Robolectric.buildActivity(DepartmentSelectActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.department_select_list);
        // The list is filled asynchronously, so the test waits for its adapter before ticking
        // rows.
        TestUsers.await(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getCount(); i++) {
            // Checks exactly the rows whose item equals one of the ticked names and unchecks every
            // other row.
            list.setItemChecked(i, Arrays.asList(ticked).contains(list.getItemAtPosition(i)));
        }
        picker.findViewById(R.id.department_select_confirm).performClick();
        // Hands the picker's own result code and data to the web activity, the way the system
        // would on return.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return PageCalls.answer(activity);
    }

    @Test
    public void departmentPicksAnswerTheTickedDepartments() throws Exception {
        // selectOrgs, with d2 already selected and Support ticked, answers only d2.
        JSONArray orgs = pickDepartments("selectOrgs", "{\"selectedOrgs\": [{\"orgId\": \"d2\"}]}", "Support")
                .getJSONObject("data").getJSONArray("orgs");
        assertEquals("d2", orgs.getJSONObject(0).getString("orgId"));
        assertEquals(1, orgs.length());
        // selectDepts with both names ticked answers both departments.
        orgs = pickDepartments("selectDepts", "{}", "Sales", "Support").getJSONObject("data").getJSONArray("orgs");
        assertEquals(2, orgs.length());
        // selectDIYOrg lists the page's own orgs, so x1 Team X can be ticked even though the
        // server has no such department.
        orgs = pickDepartments("selectDIYOrg", "{\"orgs\": [{\"orgId\": \"x1\", \"orgName\": \"Team X\"}]}", "Team X")
                .getJSONObject("data").getJSONArray("orgs");
        assertEquals("x1", orgs.getJSONObject(0).getString("orgId"));
        assertEquals("Sales", pickDepartments("selectBusinessUnits", "{\"isMulti\": true}", "Sales")
                .getJSONObject("data").getJSONArray("orgs").getJSONObject(0).getString("orgName"));
    }

    /** Each department answers its own count of people; an empty pick of business units is a cancel. */
    @Test
    public void pickedDepartmentsKeepTheirOwnCountsAndAnEmptyPickCancels() throws Exception {
        PageCalls.call(activity, "selectOrgs", "{}");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        OrgInfo counted = new OrgInfo();
        counted.id = "d1";
        counted.personCount = "4";
        OrgInfo uncounted = new OrgInfo();
        uncounted.id = "d2";
        // The result is faked with two OrgInfos: one with a personCount of 4 and one without. The
        // second answers an empty personCount rather than reusing 4.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("intent_select_dept_list", new ArrayList<>(Arrays.asList(counted, uncounted))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PageCalls.answer(activity).getJSONObject("data").getJSONArray("orgs").getJSONObject(1).getString("personCount"));

        // With no names ticked, the business-unit pick answers false.
        assertEquals("false", pickDepartments("selectBusinessUnits", "{}").getString("success"));
    }

    @Test
    public void selectRolesAnswersTheRolesPickedOnce() throws Exception {
        // Roles are cleared first so that the list holds only r1, which the wait for exactly one
        // child relies on.
        AppServer.get().core.roles.clear();
        AppServer.get().core.roles.put("r1", new JSONObject().put("id", "r1").put("rolename", "Managers").put("personCount", 3));
        PageCalls.call(activity, "selectRoles", "{}");
        // The role picker is started without asking for a result; its confirm answers the page
        // directly, so no result is fed back.
        Intent route = shadowOf(activity).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(DredgeAppSelectRoleActivity.class, route).setup().get();
        RecyclerView roles = picker.findViewById(R.id.rv_role_list);
        TestUsers.await(() -> roles.getChildCount() == 1);
        roles.getChildAt(0).performClick();
        picker.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject answer = PageCalls.answer(activity);
        assertEquals("true", answer.getString("success"));
        assertEquals("r1", answer.getJSONObject("data").getJSONArray("roles").getJSONObject(0).getString("roleId"));
    }

    @Test
    public void gotoOpenAppRangeViewShowsTheAppsScope() throws Exception {
        // a1 is open to d1 only, so the scope view opens by department with d1 in its list.
        AppServer.get().core.appAuths.put("a1", new JSONObject().put("orgIds", new JSONArray().put("d1")));
        PageCalls.send(activity, "gotoOpenAppRangeView", "{}", "range");
        TestUsers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(DredgeAppChangeActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(PermissionItem.OpenType.DEPARTMENT, shown.getSerializableExtra("extra_app_open_type"));
        assertEquals("[d1]", shown.getStringArrayListExtra("extra_department_id_list").toString());
        // No answer is given while the scope view is open.
        assertEquals(0, PageCalls.answerCount("range"));
        OrgInfo picked = new OrgInfo();
        picked.id = "d2";
        // A picked d2 comes back as the app's new orgIds.
        shadowOf(activity).receiveResult(shown, Activity.RESULT_OK, new Intent().putExtra("intent_select_dept_list", new ArrayList<>(Arrays.asList(picked))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[\"d2\"]", PageCalls.answer(activity).getJSONObject("data").getJSONArray("orgIds").toString());

        PageCalls.send(activity, "gotoOpenAppRangeView", "{}", "left");
        // A second view, sent with the callback left, is cancelled after the looper has been
        // advanced one second, and it answers the error Cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestUsers.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cancelled", PageCalls.answer(activity).getString("error"));
    }

    @Test
    public void quitCompanyLeavesTheCompanyAtTheServer() throws Exception {
        PageCalls.send(activity, "quitCompany", "{}", "quit");
        // Waits until the server drops oak's eid, then until the web view has evaluated script
        // that mentions the quit callback; the web view is looked up again on each poll.
        TestUsers.await(() -> !AppServer.get().person("oak").has("eid"));
        TestUsers.await(() -> PageCalls.findWebView(activity.getWindow().getDecorView()) != null
                && String.valueOf(shadowOf(PageCalls.findWebView(activity.getWindow().getDecorView())).getLastEvaluatedJavascript()).contains("quit"));
        assertFalse(AppServer.get().person("oak").has("eid"));
        // The local Me record's open_eid is emptied as well.
        assertTrue(com.dornemex.eas.eclite.model.Me.get().open_eid.isEmpty());
    }

    /** Without WeChat no invoice is picked; the cards picked are read at the server. */
    @Test
    public void invoicesComeFromWeChatAndTheirCardsFromTheServer() throws Exception {
        // The invoice operation answers false at once.
        assertEquals("false", PageCalls.call(activity, "invoice", "{\"cardSign\": \"s\"}").getString("success"));
        AppServer.get().core.wxInvoices.put("c1", new JSONObject().put("cardId", "c1").put("title", "Lunch").put("fee", 1200));
        PageCalls.send(activity, "getWxInvoiceCards", "{\"cardList\": [{\"cardId\": \"c1\", \"encryptCode\": \"x\"}]}", "cards");
        android.webkit.WebView webView = PageCalls.findWebView(activity.getWindow().getDecorView());
        // Cards are read from the server by cardId; the answer is recognised by the "cards" key in
        // the evaluated script.
        TestUsers.await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"cards\""));
        assertEquals("Lunch", PageCalls.answer(activity).getJSONObject("data").getJSONArray("cards").getJSONObject(0).getString("title"));
    }

    @Test
    public void selectPersonsInRoleAnswersThePeopleOfTheRolePicked() throws Exception {
        // Pia holds role r5, so the people picker for r5 lists her as its only row.
        AppServer.get().contacts.persons.put("p-pia", new JSONObject().put("id", "p-pia").put("name", "Pia").put("oid", "o-pia").put("roleIds", new JSONArray().put("r5")));
        PageCalls.send(activity, "selectPersonsInRole", "{\"roleIds\": [\"r5\"]}", "role");
        TestUsers.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        OrganStructureActivity screen = Robolectric.buildActivity(OrganStructureActivity.class, pick).setup().get();
        ListView list = screen.findViewById(R.id.organ_structure_list);
        assertEquals(1, list.getCount());
        list.setItemChecked(0, true);
        screen.findViewById(R.id.organ_structure_confirm).performClick();
        shadowOf(activity).receiveResult(pick, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // tearDown does not clear contacts, so Pia is removed here, before the assertion could
        // fail.
        AppServer.get().contacts.persons.remove("p-pia");
        // The picked person answers with her oid as openId.
        assertEquals("o-pia", PageCalls.answer(activity).getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("openId"));
    }
}
