/*
 * Opens DepartmentSelectActivity so the page can pick departments, and returns the chosen ones as
 * orgs. execute reads the optional selectBusinessUnits array into OrgInfo objects and their
 * orgIds. It passes them to the picker as preselected items and as a whitelist, together with the
 * isMulti flag and fixed selector options, and starts it with RequestCodes.SELECT_DEPT.
 * onActivityResult forwards that code's result to handleResult, which maps each returned OrgInfo
 * to orgId, personCount and orgName. A missing or empty selection and a non-OK result are both
 * reported as a user cancel.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kd.ActivityResultListener;
import common.ActivityUtils;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * @Description:(选择部门列表)
 */
public class SelectDeptBridge extends BaseOperation implements ActivityResultListener {

    public SelectDeptBridge(Activity activity) {
        super(activity);
    }

    private void handleResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            JSONArray jsonArray = null;
            JSONObject jsonObject = null;
            // Each item of the extra is cast to OrgInfo inside the loop below.
            List<Object> objs = (ArrayList<Object>) data.getSerializableExtra("intent_select_dept_list");
            // jsonObject and jsonArray are created only for a non-empty list, so below, their
            // being non-null tells whether anything was selected.
            if (objs != null && !objs.isEmpty()) {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                for (Object obj : objs) {
                    try {
                        String id = ((OrgInfo) obj).getId();
                        // A null personCount is sent as an empty string. A null id or name is put
                        // as is, and org.json's put removes the key for a null value, so that
                        // entry simply lacks the field.
                        String count = ((OrgInfo) obj).personCount == null ? "" : ((OrgInfo) obj).personCount;
                        String name = ((OrgInfo) obj).name;
                        JSONObject o = new JSONObject();
                        o.put("orgId", id);
                        o.put("personCount", count);
                        o.put("orgName", name);
                        jsonArray.put(o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A non-empty selection always reaches this branch, so even if every put failed the
            // page gets success with an empty orgs array.
            if (jsonArray != null && jsonObject != null) {
                try {
                    jsonObject.put("orgs", jsonArray);
                    responder.succeed(jsonObject);
                } catch (JSONException e) {
                    responder.fail(e.getMessage());
                }
            } else {
                // An OK result with no departments gets the same user-cancel message as backing
                // out of the picker.
                responder.fail(ResourceUtils.getString(R.string.user_cancel));
            }
        } else {
            responder.fail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

    @Override
    public void execute(JsRequest request, JsResponse responder) throws Exception {
        JSONObject object = request.getParams();
        responder.setAsync(true);
        // Missing params fail at once with the generic bridge error, and no picker is opened.
        if (object == null) {
            responder.setSuccess(false);
            responder.setError(ResourceUtils.getString(R.string.js_bridge_2));
            responder.send();
        } else {
            JSONArray jsonArray = null;
            try {
                // getJSONArray throws when the key is absent or is not an array; the picker then
                // opens with nothing preselected.
                jsonArray = object.getJSONArray("selectBusinessUnits");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<OrgInfo> infos = new ArrayList<OrgInfo>();

            if(jsonArray!=null){
                try{
                    // A malformed element stops the loop, so entries before it stay preselected
                    // and later ones are dropped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                         JSONObject obj = jsonArray.getJSONObject(i);
                         OrgInfo info = new OrgInfo();
                         info.setId(BaseResponse2.getString(obj,"orgId"));
                         info.setName( BaseResponse2.getString(obj,"orgName"));
                         infos.add(info);
                         ids.add(BaseResponse2.getString(obj,"orgId"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // optBoolean defaults to false, so a missing isMulti passes false as
            // is_multiple_choice.
            boolean showOrMulChoice = object.optBoolean("isMulti");
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("is_multiple_choice", showOrMulChoice);
            mBundle.putBoolean("intent_is_from_selectorgs_bridge", true);
            mBundle.putSerializable("INTENT_SELECT_ORGINFOS", infos);
            mBundle.putSerializable("extra_whitelist_lightapp", ids);
            mBundle.putSerializable("intent_is_from_business_unit",true);
            mBundle.putInt("intent_req_dept_types", 1);
            ActivityUtils.startActivityForResult(activity, DepartmentSelectActivity.class, mBundle, RequestCodes.SELECT_DEPT);

        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SELECT_DEPT)
            handleResult(resultCode, data);
        // Returns false whether or not the request code matched.
        return false;
    }
}
