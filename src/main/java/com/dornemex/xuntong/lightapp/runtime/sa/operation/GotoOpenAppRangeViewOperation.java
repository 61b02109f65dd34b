package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.AppPermissionResponse;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.ui.activity.DredgeAppChangeActivity;
import com.melvenix.android.ui.model.PermissionItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * gotoOpenAppRangeView: opens the view of whom the light app "appId" (the page's own without one)
 * is open to, as the server keeps it: its roles, else its departments, else its people.
 */
public class GotoOpenAppRangeViewOperation extends BaseOperation {
    public GotoOpenAppRangeViewOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        String given = request.getParams() == null ? null : request.getParams().optString("appId", null);
        final String appId = TextUtils.isEmpty(given) ? getAppId() : given;
        final JSONRequest scope = new JSONRequest("openaccess/lightapp/getOpenAppAuth", new JSONObject().put("appId", appId).toString(), null);
        response.setAsync(true);
        runInBackground(() -> {
            AppPermissionResponse found = new AppPermissionResponse();
            NetClient.send(scope, found);
            runOnUiThread(() -> {
                if (!found.isSuccess()) {
                    response.fail(found.getError().getErrorMessage());
                    return;
                }
                AppPermissionResponse.PermissionDetail detail = found.detail == null ? new AppPermissionResponse.PermissionDetail() : found.detail;
                PortalModel app = new PortalModel();
                app.setAppId(appId);
                PermissionItem.OpenType type = !isEmpty(detail.roleIds) ? PermissionItem.OpenType.ROLE
                        : !isEmpty(detail.orgIds) ? PermissionItem.OpenType.DEPARTMENT : PermissionItem.OpenType.MEMBER;
                activity.startActivityForResult(new Intent(activity, DredgeAppChangeActivity.class)
                        .putExtra("extra_app_portal", app)
                        .putExtra("extra_app_permission_detail", detail)
                        .putExtra("extra_app_open_type", type)
                        .putStringArrayListExtra("extra_department_id_list", list(detail.orgIds))
                        .putStringArrayListExtra("extra_contact_id_list", list(detail.personIds))
                        .putStringArrayListExtra("extra_role_id_list", list(detail.roleIds)), RequestCodes.OPEN_APP_RANGE);
                response.success(null);
            });
        });
    }

    private static boolean isEmpty(List<String> ids) {
        return ids == null || ids.isEmpty();
    }

    private static ArrayList<String> list(List<String> ids) {
        return ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }
}
