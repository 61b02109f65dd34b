/*
 * Answers a JavaScript location request with one location fix. handle reads three option flags
 * from the parameters and posts requestLocation with them. requestLocation starts a
 * GetNearAddressManager whose callback completes the response exactly once per outcome. Failures
 * end with the same error resource. A received location, or the first nearby address, is turned
 * into JSON by sendLocation. Permission and activity-result hooks ask for the location permission
 * group and otherwise do nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.ten.cyzj.R;
import com.galvonex.checkin.location.GetNearAddressManager;
import com.galvonex.checkin.location.NearAddressCallback;
import com.galvonex.location.data.YZJLocation;
import common.ActivityUtils2;
import common.ResourceUtils;
import permission.PermissionConstants;
import kd.ActivityResultListener;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import logging.Logger;
import vc.LocationAware;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationOperation extends Operation implements
		ActivityResultListener, LocationAware {

	private static final String TAG = "n0";

	LocationOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void handle(final JsRequest param, final JsResponse response) throws Exception {
		response.setAsync(true);
		// Defaults apply when parameters are null or a key is absent: high accuracy on, offline
		// off, maprestVerify on.
		boolean mEnableHighAccuracy = true;
		boolean mEnableOffline = false;
		boolean maprestVerify = true;
		
		JSONObject json = param.getParams();
		if(null!=json){
			mEnableHighAccuracy = json.optBoolean("enableHighAccuracy", true);
			mEnableOffline = json.optBoolean("enableOffline", false);
			maprestVerify = json.optBoolean("maprestVerify", true);
			Logger.debug(TAG, "dispose: >>>  enableHighAccuracy =" + mEnableHighAccuracy+",enableOffline ="+mEnableOffline);
		}
		
		// The lambda below may only capture effectively final locals, and the three values above
		// are reassigned, so they are copied first.
		boolean finalMEnableOffline = mEnableOffline;
		boolean finalMEnableHighAccuracy = mEnableHighAccuracy;
		boolean finalMaprestVerify = maprestVerify;
		post(() -> requestLocation(response, finalMEnableOffline, finalMEnableHighAccuracy, finalMaprestVerify));
	}

	/**
	 * A null location and a JSON conversion failure both complete with the js_bridge_11 error.
	 * Otherwise the data is the converted location.
	 */
	private void sendLocation(YZJLocation location, JsResponse response, boolean isOnLine) {
		if (location != null) {
            try {
                response.setData(YZJLocation.kdLocationToJson(location));
				response.complete();
            } catch (JSONException e) {
				response.setSuccess(false);
				response.setError(ResourceUtils.getString(R.string.js_bridge_11));
				response.complete();
            }
			return;
		}
		
		response.setSuccess(false);
		response.setError(ResourceUtils.getString(R.string.js_bridge_11));
		response.complete();
	}

	private void requestLocation(final JsResponse response, final boolean enableOffline, boolean enableHighAccuracy, boolean maprestVerify) {
		NearAddressCallback callback = new NearAddressCallback() {
			@Override
			public void onLocationFailed(int locationErrorCode, String errMsg, int applyStatus) {
				response.setSuccess(false);
				response.setError(ResourceUtils.getString(R.string.js_bridge_11));
				response.complete();
			}

			@Override
			public void onLocationReceived(YZJLocation kdLocation, int applyState) {
				// When the activity is finishing, the callback returns without completing the
				// response, so nothing is sent.
				if (ActivityUtils2.isActivityFinishing(activity)){
					return;
				}
				sendLocation(kdLocation, response, !enableOffline);
			}

			@Override
			public void onNearAddressReceived(int isIncludeRecommendLocation,
						  List<YZJLocation> kdLocationExtraInfoList, int applyState) {
				if (ActivityUtils2.isActivityFinishing(activity)){
					return;
				}
				// Only the first entry is used. With three addresses returned, index 0 is sent and
				// the rest are ignored.
				if (null != kdLocationExtraInfoList && !kdLocationExtraInfoList.isEmpty()) {
					YZJLocation location = kdLocationExtraInfoList.get(0);
					sendLocation(location, response, !enableOffline);
					return;
				}

				response.setSuccess(false);
				response.setError(ResourceUtils.getString(R.string.js_bridge_11));
				response.complete();
			}

			@Override
			public void onNearAddressFailed(int locationErrorCode, String errMsg, int applyStatus) {
				response.setSuccess(false);
				response.setError(ResourceUtils.getString(R.string.js_bridge_11));
				response.complete();
			}
		};
		int timeout = 500;//开启定位超时,可根据时长自己设置参数
		// Options are passed in order: high accuracy, offline, maprestVerify, then a fixed false.
		// start begins the lookup, and results arrive only through the callback above.
		new GetNearAddressManager(activity, callback, timeout).setOptions(enableHighAccuracy, enableOffline, maprestVerify, false).start();
	}

	@Override
	public String[] requestPermission() {
		return PermissionConstants.LOCATION;
	}

	@Override
	public boolean onPermissionResult(String[] permissions) {
		// Both hooks return false and do no work.
		return false;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

}
