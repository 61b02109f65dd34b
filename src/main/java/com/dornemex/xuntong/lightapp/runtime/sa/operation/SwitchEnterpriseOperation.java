/*
 * Switches the current enterprise for a JS bridge request and then refreshes the home screen. A
 * non-blank eid triggers the switch. Missing params or a blank eid only set a js_bridge_2 failure
 * on the response, and the success path writes nothing to it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ten.cyzj.R;
import common.ActivityUtils;
import common.ResourceUtils;
import common.StringUtils;

import org.json.JSONObject;

public class SwitchEnterpriseOperation extends BaseOperation {

	public SwitchEnterpriseOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void handle(JsRequest request, JsResponse response) throws Exception {
		JSONObject js = request.getParams();
		if (js == null) {
			response.setSuccess(false);
			response.setError(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}

		String eid = js.optString("eid");
		if (!StringUtils.isBlank(eid)) {
			ActivityUtils.switchEnterprise(activity, eid);

			HomeMainFragmentActivity.refreshHome();
			return;
		}

		response.setSuccess(false);
		response.setError(ResourceUtils.getString(R.string.js_bridge_2));
	}
}
