/*
 * Lets a light app choose department heads. execute opens the organisation structure screen in
 * edit mode for the requested "orgId". The chosen people come back through onActivityResult under
 * RequestCodes.SET_DEPT_HEADER. handleDeptResult turns that result into {orgId, orgName,
 * headers[]} through sendDeptResult, or fails with a user-cancel message. The response is async,
 * so the page waits until the picker closes.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.contact.navorg.OrganStructureActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import logging.Logger;
import common.ResourceUtils;
import common.StringUtils;

public class SetDeptHeaderOperation extends Operation
						implements ActivityResultListener {

	public SetDeptHeaderOperation(Activity activity) {
		super(activity);
	}
	
	@Override
	public void execute(JsRequest request, JsResponse response) throws Exception {

		response.setAsync(true);
		
		JSONObject requestJsonObject = request.getParams();
		// optString returns "" for a missing key, so an absent orgId takes the empty branch below.
		String orgId = requestJsonObject.optString("orgId");

		if (StringUtils.isEmpty(orgId)) {
			// An empty orgId replies with the params_orgId_empty message and opens no screen.
			response.setMessage(ResourceUtils.getString(R.string.params_orgId_empty));
			response.send();
			return;
		}

		openOrgStructure(orgId);
	}
	
	private void openOrgStructure(String orgId) {
		// Repeats the empty check, so a direct call with an empty id does nothing.
		if (StringUtils.isEmpty(orgId)) {
			return;
		}
		Intent i = new Intent();
		// These extras put OrganStructureActivity into the light-app, editable head-setting mode
		// and pass the department id. The result returns to this activity under the
		// SET_DEPT_HEADER code.
		i.putExtra("intent_isfrom_lightapp_setdetp_header", true);
		i.putExtra("intent_isfrom_lightapp_orgid", orgId);
		i.putExtra("intent_is_editModel", true);
		i.setClass(activity, OrganStructureActivity.class);
		activity.startActivityForResult(i,
                RequestCodes.SET_DEPT_HEADER);
	}

	/**
	 * Adds one header per person with a non-empty id, mapping name, photoUrl and id to name,
	 * avatarUrl and personId. For example, three people of whom one has an empty id give a headers
	 * array of two. A null list gives an empty array. Any exception is logged and fails the
	 * response with an empty message.
	 */
	private void sendDeptResult(String orgId, String orgName, List<PersonDetail> detailLis) {
		JSONArray list = new JSONArray();
		try {
			if (detailLis != null) {
				for (PersonDetail pd : detailLis) {
					String name = pd.name;
					String photoUrl = pd.photoUrl;
					String personId = pd.id;
					if (StringUtils.isEmpty(personId)) {
						continue;
					}
					JSONObject object = new JSONObject();
					object.put("name", name);
					object.put("avatarUrl", photoUrl);
					object.put("personId", personId);
					list.put(object);
				}
			}

			JSONObject result = new JSONObject();
			result.put("orgId", orgId);
			result.put("orgName", orgName);
			result.put("headers", list);

			jsResponse.succeed(result);
		} catch (Exception e) {
			Logger.log("ActivityJSBridgeImplForResult", "setDeptResultToLightAPP:"
					+ e.getMessage());
            jsResponse.fail("");
		}
	}

	private void handleDeptResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The result carries a serialized List<PersonDetail> plus the org id and name. The
			// cast is unchecked because getSerializableExtra returns Serializable.
			List<PersonDetail> list = (List<PersonDetail>) data
					.getSerializableExtra("req_set_deptheader_result");
			
			String orgId = data.getStringExtra("req_setdeptheader_orgid");
			String orgName = data.getStringExtra("req_setdeptheader_deptname");
			sendDeptResult(orgId, orgName, list);
        } else {
            // Any result other than RESULT_OK fails with the user_cancel message.
            jsResponse
                    .fail(ResourceUtils.getString(R.string.user_cancel));
        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RequestCodes.SET_DEPT_HEADER) {
			handleDeptResult(resultCode, data);
		}
		return false;
	}

}
