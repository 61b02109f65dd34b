package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.contact.navorg.OrganStructureActivity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * orgManage: opens the company's organisation, at the department "orgId" when one is given, to be
 * managed.
 */
public class OrgManageOperation extends BaseOperation {
    public OrgManageOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        activity.startActivity(new Intent(activity, OrganStructureActivity.class)
                .putExtra("orgId", request.getParams() == null ? null : request.getParams().optString("orgId", null))
                .putExtra("intent_is_editModel", true));
    }
}
