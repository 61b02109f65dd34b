/*
 * Lets a page pick departments. execute turns the optional selectedOrgs array into preselected
 * OrgInfo objects plus a parallel list of their ids. It packs these, together with the
 * multi-select, allow-empty and type options, into a bundle and starts the department picker for
 * result with SELECT_ORG. When the host passes the activity result back, onActivityResult routes
 * it to onSelectResult. That method answers the page with an orgs array of orgId, personCount and
 * orgName, with an empty array when nothing comes back, or with a cancel failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.ten.cyzj.R;

import common.ActivityUtils;
import common.ResourceUtils;
import kd.ActivityResultListener;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrgOperation extends BaseOperation implements ActivityResultListener {

    public SelectOrgOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest jsRequest, JsResponse responder)
            throws Exception {
        JSONObject obj = jsRequest.getParams();
        responder.setAsync(true);
        if (obj == null) {
            responder.setSuccess(false);
            responder.setErrorMsg(ResourceUtils.getString(R.string.js_bridge_2));
            responder.send();
            return;
        }
        // getJSONArray throws when the key is absent or not an array; the exception is printed and
        // selectedOrgs stays null, so the picker opens with nothing preselected.
        JSONArray selectedOrgs = null;
        try {
            selectedOrgs = obj.getJSONArray("selectedOrgs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<OrgInfo> selectedOrgInfos = new ArrayList<OrgInfo>();
        ArrayList<String> orgids = new ArrayList<String>();
        if (selectedOrgs != null) {
            // The catch sits outside the loop, so a bad entry stops it there: earlier entries are
            // kept and later ones are dropped.
            try {
                for (int i = 0; i < selectedOrgs.length(); i++) {
                    JSONObject orgObj = selectedOrgs.getJSONObject(i);
                    OrgInfo orgInfo = new OrgInfo();
                    orgInfo.setId(BaseResponse2.getString(orgObj, "orgId"));
                    orgInfo.setName(BaseResponse2.getString(orgObj, "orgName"));
                    selectedOrgInfos.add(orgInfo);
                    // The same ids are also passed under the whitelist extra below.
                    orgids.add(BaseResponse2.getString(orgObj, "orgId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isMulti defaults to false, isAllowEmpty to false and type to 0.
        boolean isMultiple = obj.optBoolean("isMulti");
        boolean allowEmpty = obj.optBoolean("isAllowEmpty", false);
        int type = obj.optInt("type", 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMultiple);
        bundle.putBoolean("intent_is_from_selectorgs_bridge", true);
        bundle.putSerializable("INTENT_SELECT_ORGINFOS", selectedOrgInfos);
        bundle.putSerializable("extra_whitelist_lightapp", orgids);
        bundle.putInt("intent_req_dept_types", type);
        bundle.putBoolean("intent_is_allow_empty", allowEmpty);
        ActivityUtils.startActivityForResult(activity,
                DepartmentSelectActivity.class, bundle,
                RequestCodes.SELECT_ORG);

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SELECT_ORG results are handled, and the method returns false in every case.
        if (requestCode == RequestCodes.SELECT_ORG) {
            onSelectResult(resultCode, data);
        }
        return false;
    }

    private void onSelectResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            @SuppressWarnings("unchecked")
            List<OrgInfo> persons = (List<OrgInfo>) data
                    .getSerializableExtra("intent_select_dept_list");
            JSONArray array = null;
            JSONObject obj = null;
            // A null or empty list leaves array and obj null, which selects the empty-orgs answer
            // below.
            if (persons != null && !persons.isEmpty()) {
                obj = new JSONObject();
                array = new JSONArray();
                for (OrgInfo info : persons) {
                    try {
                        String orgId = info.getId();
                        // A null personCount becomes "" so the key is still present, since
                        // org.json drops a key that is put with null.
                        String personCount = info.personCount == null ? "" : info.personCount;
                        String orgName = info.name;
                        JSONObject object = new JSONObject();
                        object.put("orgId", orgId);
                        object.put("personCount", personCount);
                        object.put("orgName", orgName);
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (array != null && obj != null) {
                try {
                    obj.put("orgs", array);
                    responder.success(obj);
                } catch (JSONException e) {
                    responder.fail(e.getMessage());
                }
            } else {
                // RESULT_OK with no selection still succeeds, answering {"orgs": []}.
                try {
                    JSONObject object = new JSONObject();
                    object.put("orgs", new JSONArray());
                    responder.success(object);
                } catch (JSONException e) {
                    responder.fail(e.getMessage());
                }
            }
        } else {
            // Any result code other than RESULT_OK is reported as a user cancel.
            responder.fail(ResourceUtils.getString(R.string.user_cancel));
        }
    }
}
