/*
 * Turns the page's list of departments into OrgInfo objects, opens the department picker limited
 * to them, and answers later, once the picker returns. handle marks the response async and starts
 * the picker under RequestCodes.SELECT_DIY_ORG. onActivityResult claims only that request code and
 * turns the picked OrgInfo list back into JSON. The two methods share the response that receives
 * the later answer.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import common.ActivityUtils;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;

/**
 * selectDIYOrg: picks among the page's own departments ("orgs": [{orgId, orgName}], one or with
 * "isMulti" several) in the department picker and answers the ones picked as {orgs: [{orgId,
 * orgName}]}.
 */
public class SelectDiyOrgOperation extends BaseOperation implements ActivityResultListener {
    public SelectDiyOrgOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // A missing params object, or a missing or non-array "orgs", fails at once with the
        // bad-argument text, before anything is shown.
        JSONArray given = request.getParams() == null ? null : request.getParams().optJSONArray("orgs");
        if (given == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        ArrayList<OrgInfo> orgs = new ArrayList<>();
        for (int i = 0; i < given.length(); i++) {
            OrgInfo org = new OrgInfo();
            // optString turns an entry without "orgId" or "orgName" into an empty string instead
            // of failing.
            org.setId(given.getJSONObject(i).optString("orgId"));
            org.setName(given.getJSONObject(i).optString("orgName"));
            orgs.add(org);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("intent_select_from_orgs", orgs);
        // getParams() cannot be null here, because a null params already returned above; a missing
        // "isMulti" reads as false, which gives single choice.
        extras.putBoolean("is_multiple_choice", request.getParams().optBoolean("isMulti"));
        // The response is marked async before the picker opens, so the call stays open until
        // onActivityResult answers.
        response.setAsync(true);
        ActivityUtils.startActivityForResult(activity, DepartmentSelectActivity.class, extras, RequestCodes.SELECT_DIY_ORG);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false leaves other request codes to other listeners.
        if (requestCode != RequestCodes.SELECT_DIY_ORG) {
            return false;
        }
        // A result other than OK, or no result data, counts as a user cancel.
        if (resultCode != Activity.RESULT_OK || data == null) {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
            return true;
        }
        try {
            JSONArray picked = new JSONArray();
            // The picker returns its selection as a serializable list of OrgInfo under
            // "intent_select_dept_list"; each entry keeps only its id and name.
            for (Object org : (ArrayList<?>) data.getSerializableExtra("intent_select_dept_list")) {
                picked.put(new JSONObject().put("orgId", ((OrgInfo) org).id).put("orgName", ((OrgInfo) org).name));
            }
            response.success(new JSONObject().put("orgs", picked));
        } catch (Exception e) {
            response.fail(e.getMessage());
        }
        return true;
    }
}
