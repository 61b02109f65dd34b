/*
 * Opens the screen for changing who may use a light app and answers with what was picked there.
 * handle resolves the appId, fetches the app's current permission on a background thread, then on
 * the UI thread opens the change screen for a result. onActivityResult, called with
 * RequestCodes.OPEN_APP_RANGE, turns the returned extras into JSON and answers through the
 * inherited response field. The result is async because of this two-step round trip.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.AppPermissionResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.domain.RoleInfo;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.ui.activity.DredgeAppChangeActivity;
import com.melvenix.android.ui.model.PermissionItem;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;

/**
 * gotoOpenAppRangeView: opens the view of whom the light app "appId" (the page's own without one)
 * is open to, as the server keeps it: its roles, else its departments, else its people. The call is
 * answered when the view hands back the ones picked there ({personIds}, {orgIds} or {roleIds}).
 */
public class GotoOpenAppRangeViewOperation extends BaseOperation implements ActivityResultListener {
    public GotoOpenAppRangeViewOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // A missing or empty "appId" falls back to the app id that the base operation holds for
        // this page.
        String given = request.getParams() == null ? null : request.getParams().optString("appId", null);
        final String appId = TextUtils.isEmpty(given) ? getAppId() : given;
        final JSONRequest scope = new JSONRequest("openaccess/lightapp/getOpenAppAuth", new JSONObject().put("appId", appId).toString(), null);
        response.setAsync(true);
        // The permission request is made off the UI thread and its result read back on the UI
        // thread, where the screen can be started; the response is already marked async so handle
        // can return first.
        runInBackground(() -> {
            AppPermissionResponse found = new AppPermissionResponse();
            // found is passed to NetClient.send together with the request, and its success flag
            // and detail are read afterwards.
            NetClient.send(scope, found);
            runOnUiThread(() -> {
                if (!found.isSuccess()) {
                    response.fail(found.getError().getErrorMessage());
                    return;
                }
                // A missing detail becomes an empty one, so the checks and list copies below still
                // run and the screen still opens.
                AppPermissionResponse.PermissionDetail detail = found.detail == null ? new AppPermissionResponse.PermissionDetail() : found.detail;
                PortalModel app = new PortalModel();
                app.setAppId(appId);
                // The open type is chosen by the first non-empty list in the order roles,
                // departments, people. For example, roleIds empty and orgIds ["d1"] gives
                // DEPARTMENT; all three empty gives MEMBER.
                PermissionItem.OpenType type = !isEmpty(detail.roleIds) ? PermissionItem.OpenType.ROLE
                        : !isEmpty(detail.orgIds) ? PermissionItem.OpenType.DEPARTMENT : PermissionItem.OpenType.MEMBER;
                // All three id lists are passed whatever the type, copied into ArrayLists as
                // putStringArrayListExtra requires.
                activity.startActivityForResult(new Intent(activity, DredgeAppChangeActivity.class)
                        .putExtra("extra_app_portal", app)
                        .putExtra("extra_app_permission_detail", detail)
                        .putExtra("extra_app_open_type", type)
                        .putStringArrayListExtra("extra_department_id_list", list(detail.orgIds))
                        .putStringArrayListExtra("extra_contact_id_list", list(detail.personIds))
                        .putStringArrayListExtra("extra_role_id_list", list(detail.roleIds)), RequestCodes.OPEN_APP_RANGE);
            });
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets other listeners handle result codes that belong to other screens.
        if (requestCode != RequestCodes.OPEN_APP_RANGE) {
            return false;
        }
        // A cancelled screen or a null data intent is replaced by an empty intent, so no branch
        // below matches and the cancel answer follows.
        Intent picks = resultCode == Activity.RESULT_OK && data != null ? data : new Intent();
        JSONObject picked = new JSONObject();
        try {
            // Only one kind of pick is answered, checked in the order people, departments, roles;
            // if several extras were returned, the earlier one wins.
            if (picks.hasExtra("personId")) {
                picked.put("personIds", new JSONArray(picks.getStringArrayExtra("personId")));
            } else if (picks.hasExtra("intent_select_dept_list")) {
                // put returns the same object, so the array just added is fetched back and filled
                // in place with each department's id.
                JSONArray ids = picked.put("orgIds", new JSONArray()).getJSONArray("orgIds");
                for (OrgInfo org : (List<OrgInfo>) picks.getSerializableExtra("intent_select_dept_list")) {
                    ids.put(org.id);
                }
            } else if (picks.hasExtra("extra_selected_role_list")) {
                JSONArray ids = picked.put("roleIds", new JSONArray()).getJSONArray("roleIds");
                for (RoleInfo role : (List<RoleInfo>) picks.getSerializableExtra("extra_selected_role_list")) {
                    ids.put(role.getId());
                }
            }
        } catch (JSONException e) {
            response.fail(e.getMessage());
            return true;
        }
        // An empty result means nothing matched (a cancel or an unknown extra) and is answered as
        // a user cancel.
        if (picked.length() == 0) {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
        } else {
            response.success(picked);
        }
        return true;
    }

    /**
     * Treats null the same as an empty list, so a missing field in the permission detail counts as
     * no ids.
     */
    private static boolean isEmpty(List<String> ids) {
        return ids == null || ids.isEmpty();
    }

    /**
     * Returns a fresh ArrayList, empty for null, because the Intent extras need that concrete
     * type.
     */
    private static ArrayList<String> list(List<String> ids) {
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }
}
