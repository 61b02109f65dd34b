/*
 * Drives DredgeAppChangeActivity against the fake AppServer with a signed-in user, for an app
 * opened by ROLE with a list of current role ids. The first test waits for the role list, taps the
 * change button and replays the started intent into DredgeAppSelectRoleActivity. It then picks a
 * second role and confirms, and the change screen must finish with both roles as its serialized
 * result. The second test passes no roles, so the picker starts during setup, and closes it
 * without confirming. The looper is paused, so lists are read only after TestUsers.await has seen
 * them fill.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.domain.RoleInfo;
import com.melvenix.android.ui.model.PermissionItem;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DredgeAppChangeActivityTest {

    /**
     * Collects the text of the view with the given id in each row that is laid out. The list is
     * measured and laid out at 1080 by 1920 first because a RecyclerView creates child rows only
     * on layout, so rows below that height are not read. Every row must hold a TextView with that
     * id or the lookup fails.
     */
    private static List<String> shown(RecyclerView list, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * An app open to a role lists it; the change goes through the role picker of the route
     * cloudhub://dredgeApp/selectRole, and the roles checked there become the screen's result.
     */
    @Test
    public void theRolesPickedThroughTheRouteAreTheResult() throws Exception {
        TestUsers.signInApp("ann");
        // Two roles exist on the server: r1 with 3 members and r2 with 5; only r2 is passed to the
        // screen as already chosen.
        AppServer.get().core.roles.put("r1", new JSONObject().put("id", "r1").put("rolename", "Managers").put("personCount", 3));
        AppServer.get().core.roles.put("r2", new JSONObject().put("id", "r2").put("rolename", "Clerks").put("personCount", 5));
        PortalModel app = new PortalModel();
        app.setAppId("a1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DredgeAppChangeActivity.class)
                .putExtra("extra_app_portal", app)
                .putExtra("extra_app_open_type", PermissionItem.OpenType.ROLE)
                .putStringArrayListExtra("extra_role_id_list", new ArrayList<>(Collections.singletonList("r2")));
        Activity screen = Robolectric.buildActivity(DredgeAppChangeActivity.class, intent).setup().get();
        RecyclerView scope = screen.findViewById(R.id.rv_list);
        TestUsers.await(() -> shown(scope, R.id.permission_text).size() == 2);
        // The list starts with a header that counts the current roles, then one row per role: one
        // id was passed, so "Roles (1)" and then "Clerks".
        assertEquals("[Roles (1), Clerks]", shown(scope, R.id.permission_text).toString());

        screen.findViewById(R.id.tv_dredge_permission).performClick();
        // The change button starts the picker as a new activity; its intent is replayed into a
        // real DredgeAppSelectRoleActivity so the picker's choice can reach the change screen.
        Intent route = shadowOf(screen).getNextStartedActivity();
        assertEquals(DredgeAppSelectRoleActivity.class.getName(), route.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(DredgeAppSelectRoleActivity.class, route).setup().get();
        RecyclerView roles = picker.findViewById(R.id.rv_role_list);
        TestUsers.await(() -> shown(roles, R.id.role_name).size() == 2);
        // Picker rows show the name with its member count, so Managers appears as "Managers (3)";
        // its position is looked up because the test does not fix the row order.
        int managers = shown(roles, R.id.role_name).indexOf("Managers (3)");
        roles.getChildAt(managers).performClick();
        picker.findViewById(R.id.confirm_btn).performClick();

        // Confirming in the picker is enough to finish the change screen; no result is delivered
        // to it by hand here.
        assertTrue(screen.isFinishing());
        List<RoleInfo> picked = (List<RoleInfo>) shadowOf(screen).getResultIntent().getSerializableExtra("extra_selected_role_list");
        assertEquals(2, picked.size());
        // The order of the two roles is left open, so the names are joined and matched against
        // both orders; the joined string also serves as the failure message.
        assertTrue(picked.get(0).getRolename() + picked.get(1).getRolename(), 
                (picked.get(0).getRolename() + picked.get(1).getRolename()).matches("ManagersClerks|ClerksManagers"));
    }

    /** A picker closed without confirming still answers the router: the screen ends with no roles. */
    @Test
    public void aClosedPickerEndsTheScreenWithoutRoles() throws Exception {
        TestUsers.signInApp("ann");
        PortalModel app = new PortalModel();
        app.setAppId("a2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DredgeAppChangeActivity.class)
                .putExtra("extra_app_portal", app)
                .putExtra("extra_app_open_type", PermissionItem.OpenType.ROLE)
                .putStringArrayListExtra("extra_role_id_list", new ArrayList<>());
        // no roles yet: the picker opens at once
        Activity screen = Robolectric.buildActivity(DredgeAppChangeActivity.class, intent).setup().get();
        // With an empty role list the screen starts the picker during setup, so its intent is
        // already queued without any tap.
        Intent route = shadowOf(screen).getNextStartedActivity();
        Robolectric.buildActivity(DredgeAppSelectRoleActivity.class, route).setup().get().finish();

        assertTrue(screen.isFinishing());
        // A picker closed unconfirmed still leaves RESULT_OK but no result intent, so a missing
        // intent has to be read as no roles picked.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(null, shadowOf(screen).getResultIntent());
    }
}
