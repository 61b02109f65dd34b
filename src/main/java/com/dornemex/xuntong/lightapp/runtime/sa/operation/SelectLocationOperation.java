/*
 * Opens a location picker for the page and replies with the chosen place's name, detail, longitude
 * and latitude.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.checkin.domain.CheckPointInfo;

import org.json.JSONException;
import org.json.JSONObject;

import cb.ActivityUtils;
import kd.ActivityResultListener;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

public class SelectLocationOperation extends Operation implements ActivityResultListener {

	public SelectLocationOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void invoke(JsRequest request, JsResponse response) throws Exception {
		String navTitle = "";
		String btnTitle = "";
		// Missing params leave empty titles and a zero offset; optString and optInt likewise yield
		// "" and 0 for absent keys.
		int offset = 0;
		JSONObject jsonObject = request.getParams();
		response.setAsync(true);
		if (jsonObject != null) {
			navTitle = jsonObject.optString("navTitle");
			btnTitle = jsonObject.optString("btnTitle");
			offset = jsonObject.optInt("offset");
		}

		Bundle bundle = new Bundle();
		bundle.putString("navTitle", navTitle);
		bundle.putString("btnTitle", btnTitle);
		bundle.putInt("offset", offset);
		bundle.putInt("from_operation", 1);
		// The reply is sent later from onActivityResult, which is why the response was marked
		// asynchronous first.
		ActivityUtils.startLocationPicker(activity, bundle,
				"fromAdd", null,
				RequestCodes.REQUEST_SELECT_LOCATION);
	}


	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for another request code is left to its own listener.
		if (requestCode != RequestCodes.REQUEST_SELECT_LOCATION) {
			return false;
		}
		// A picker that returns no data or no checkpoint sends success false with null data, yet
		// still returns true because the request code was ours.
		if (data == null || !data.hasExtra("setcheckpointinfokey")) {
			responder.setSuccess(false);
			responder.setData(null);
			responder.send();
			return true;
		}
		CheckPointInfo info = (CheckPointInfo) data.getExtras()
				.getSerializable("setcheckpointinfokey");
		if (info == null) {
			responder.setSuccess(false);
			responder.setData(null);
			responder.send();
			return true;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("address", info.positionName);
			jsonObject.put("addressDetail", info.address);
			jsonObject.put("lng", info.lng);
			jsonObject.put("lat", info.lat);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		responder.setSuccess(true);
		responder.setData(jsonObject);
		responder.send();
		return true;
	}
}
