/*
 * Drives the person picker from two callers: a light-app page's share call, and the app-permission
 * screen for the MEMBER open type. The picker lists people from the PersonDao rows saved in setUp.
 * The helper ids renders the list as sorted labels with a "+" on checked rows, and check ticks
 * rows by name. The looper is PAUSED, so work posted by the screens runs only when Robolectric
 * idles it. Each test hands the picker the intent its caller started, then reads back what confirm
 * started or returned.
 */
package com.galvonex.contact.personselected;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.activity.DredgeAppChangeActivity;
import com.melvenix.android.ui.model.PermissionItem;
import com.ten.cyzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import appserver.TestUsers;
import jsbridge.PageCalls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person picker: a light app's share goes to the people picked; an app's open scope gets them back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonContactsSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        TestUsers.signInApp("ann");
        // Bob, Carl and Eve form the pool both tests pick from: the share test narrows it, and the
        // scope test lists all three.
        PersonDao.getInstance().savePersons(Arrays.asList(person("p-bob", "Bob"), person("p-carl", "Carl"), person("p-eve", "Eve")), false);
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        return person;
    }

    /**
     * Sorting makes the text independent of list order. For example, Carl checked among Bob and
     * Eve gives "[Bob, Carl+, Eve]".
     */
    private static ArrayList<String> ids(Activity picker) {
        ListView list = picker.findViewById(R.id.group_member_picker_list);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getItemAtPosition(i) + (list.isItemChecked(i) ? "+" : ""));
        }
        Collections.sort(names);
        return names;
    }

    /**
     * The match uses String.equals, so only items that are strings equal to the name get checked.
     * A name with no row changes nothing, and a name that repeats checks every match.
     */
    private static void check(Activity picker, String name) {
        ListView list = picker.findViewById(R.id.group_member_picker_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.setItemChecked(i, true);
            }
        }
    }

    @Test
    public void aShareGoesToThePeoplePickedWithinTheWhiteAndOutsideTheBlackList() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("WebParams",
                new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setAppId("a1").setTitle("A").build());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        // The page asks to share "Hi" with Carl, Eve and Bob while ignoring Bob, so the picker
        // lists only Carl and Eve, neither of them checked.
        PageCalls.call(web, "share", "{\"shareType\": \"1\", \"text\": \"Hi\", \"selected\": [\"p-carl\", \"p-eve\", \"p-bob\"], \"ignore\": [\"p-bob\"]}");
        Activity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        assertEquals("[Carl, Eve]", ids(picker).toString());

        // Confirming with nothing checked only shows the toast and keeps the picker open.
        picker.findViewById(R.id.group_member_picker_confirm).performClick();
        assertEquals("Select at least one person", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        check(picker, "Carl");
        check(picker, "Eve");
        picker.findViewById(R.id.group_member_picker_confirm).performClick();
        // With both checked, confirm starts the share-choice screen. It carries the picked ids as
        // personIdArray, in no fixed order (hence the sort), and the page's text.
        Intent share = shadowOf(picker).getNextStartedActivity();
        assertEquals(DialogShareChoiceActivity.class.getName(), share.getComponent().getClassName());
        String[] picked = share.getStringArrayExtra("personIdArray");
        Arrays.sort(picked);
        assertArrayEquals(new String[]{"p-carl", "p-eve"}, picked);
        assertEquals("Hi", share.getStringExtra("text"));
    }

    @Test
    public void theOpenScopeGetsThePeoplePickedBack() {
        PortalModel app = new PortalModel();
        app.setAppId("a1");
        // The permission screen gets the app, the MEMBER open type and Carl as the current member
        // list, and opens the picker for a result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DredgeAppChangeActivity.class)
                .putExtra("extra_app_portal", app)
                .putExtra("extra_app_open_type", PermissionItem.OpenType.MEMBER)
                .putStringArrayListExtra("extra_contact_id_list", new ArrayList<>(Collections.singletonList("p-carl")));
        Activity scope = Robolectric.buildActivity(DredgeAppChangeActivity.class, intent).setup().get();
        scope.findViewById(R.id.tv_dredge_permission).performClick();
        Intent request = shadowOf(scope).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, request).setup().get();
        // Every saved person shows, with Carl already checked from the id list that was passed in.
        assertEquals("[Bob, Carl+, Eve]", ids(picker).toString());

        check(picker, "Eve");
        picker.findViewById(R.id.group_member_picker_confirm).performClick();
        // The picker's result code and intent are delivered to the permission screen by hand,
        // against the request it started.
        shadowOf(scope).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // On that result the permission screen finishes and returns both ids under personId: Carl
        // kept and Eve added.
        assertTrue(scope.isFinishing());
        String[] picked = shadowOf(scope).getResultIntent().getStringArrayExtra("personId");
        Arrays.sort(picked);
        assertArrayEquals(new String[]{"p-carl", "p-eve"}, picked);
    }
}
