/*
 * Opens the role picker through the router with some roles already ticked, and answers with the
 * picked roles once the router's callback reports them. The callback can fire more than once for
 * one picker, so only the first report decides the answer.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.ui.recycler.model.RoleItem;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * selectRoles: picks the company's roles in the role picker ("selected" role ids ticked) and
 * answers them as {roles: [{roleId, roleName, personCount}]}.
 */
public class SelectRolesOperation extends BaseOperation {
    public SelectRolesOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        ArrayList<String> selected = new ArrayList<>();
        // Missing params or a missing "selected" give an empty list, so nothing is ticked.
        JSONArray given = request.getParams() == null ? null : request.getParams().optJSONArray("selected");
        for (int i = 0; given != null && i < given.length(); i++) {
            selected.add(given.getString(i));
        }
        Bundle extras = new Bundle();
        extras.putStringArrayList("extra_whitelist_lightapp", selected);
        // The response is async, so the call stays open until onResult.
        response.setAsync(true);
        Router.build(activity, "cloudhub://dredgeApp/selectRole").withExtras(extras).navigate(new RouterCallback() {
            @Override
            public void onResult(boolean resultOk, Object param) {
                // the picker also answers false as it closes after a confirm
                if (response.isSent()) {
                    return;
                }
                // A first report with resultOk false is the user's cancel.
                if (!resultOk) {
                    response.fail(ResourceUtils.getString(R.string.user_cancel));
                    return;
                }
                try {
                    JSONArray roles = new JSONArray();
                    // param is expected to be a List of RoleItem; any other type throws
                    // ClassCastException, which the catch below turns into a fail.
                    for (Object role : (List<?>) param) {
                        RoleItem<?> item = (RoleItem<?>) role;
                        // Each role keeps the id, name and personCount of its picker item.
                        roles.put(new JSONObject().put("roleId", item.roleId).put("roleName", item.roleName)
                                .put("personCount", item.personCount));
                    }
                    response.success(new JSONObject().put("roles", roles));
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
            }

            @Override
            public void onProgress(Object progress) {
            }
        });
    }
}
