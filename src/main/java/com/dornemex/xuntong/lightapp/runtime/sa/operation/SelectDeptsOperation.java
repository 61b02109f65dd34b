package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * selectDepts: picks several departments in the department picker, "selectedOrgs" ticked, and
 * answers them as selectOrgs does: {orgs: [{orgId, personCount, orgName}]}.
 */
public class SelectDeptsOperation extends SelectOrgOperation {
    public SelectDeptsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        if (params != null) {
            params.put("isMulti", true);
        }
        super.execute(request, response);
    }
}
