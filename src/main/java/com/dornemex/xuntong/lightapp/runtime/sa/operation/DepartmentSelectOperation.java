/*
 * Lets the page pick departments. invoke opens DepartmentSelectActivity for a result, and the
 * result comes back through onActivityResult to handleDepartmentResult, which answers the kept
 * callback. The reply is an object whose orgids array holds the chosen ids. When the user backs
 * out, the reply is an error instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.ten.cyzj.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import common.ActivityUtils;
import common.ResourceUtils;
import common.StringUtils;

public class DepartmentSelectOperation extends BaseOperation implements ActivityResultListener {

    public DepartmentSelectOperation(Activity context) {
        super(context);
    }

    private void handleDepartmentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // A non-empty department list wins over the single department_id extra.
            ArrayList<OrgInfo> orgList = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            String department_id = data.getStringExtra("department_id");
            data.getStringExtra("department_name");

            JSONObject jsonObject = null;
            JSONArray jsonObjects = null;

            if (orgList != null && !orgList.isEmpty()) {
                jsonObject = new JSONObject();

                jsonObjects = new JSONArray();
                for (OrgInfo org : orgList) {
                    // Entries with empty ids are skipped, so a list of three with one blank id
                    // yields two ids; a list whose ids are all blank yields an empty array.
                    if (!StringUtils.isEmpty(org.id)) {
                        jsonObjects.put(org.id);
                    }
                }
            } else if (!StringUtils.isEmpty(department_id)) {
                jsonObject = new JSONObject();
                jsonObjects = new JSONArray();
                jsonObjects.put(department_id);
            }

            // Both values are set together, so this only checks that one of the two branches ran;
            // with neither a list nor an id, no reply is sent.
            if (jsonObjects != null && jsonObject != null) {
                try {
                    jsonObject.put("orgids", jsonObjects);
                    responder.setData(jsonObject);
                    responder.setSuccess(true);
                    responder.finish();
                } catch (JSONException e) {
                    responder.sendError(e.getMessage());
                    responder.finish();
                }
            }

        } else {// 用户手动取消
            responder.sendError(ResourceUtils.getString(R.string.user_cancel));//取消
            responder.finish();
        }
    }

    @Override
    public void invoke(JsRequest request, JsResponse response) throws Exception {
        JSONObject pcData = request.getParams();
        // Missing params fail at once, before the callback is kept, so nothing waits for a result.
        if (pcData == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        response.setKeepCallback(true);
        // optBoolean gives false when isMulti is absent, so single choice is the default.
        boolean isMulti = pcData.optBoolean("isMulti");

        Bundle args = new Bundle();
        args.putBoolean("is_multiple_choice", isMulti);
        ActivityUtils.startActivityForResult(activity, DepartmentSelectActivity.class, args, RequestCodes.SELECT_DEPARTMENT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the department request code is handled, and the method returns false in every case,
        // including after handling it.
        if (requestCode == RequestCodes.SELECT_DEPARTMENT) {
            handleDepartmentResult(resultCode, data);
        }
        return false;
    }
}
