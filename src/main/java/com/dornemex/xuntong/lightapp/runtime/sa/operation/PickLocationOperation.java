/*
 * Starts the app's location screen for a result and answers the place picked there. handle marks
 * the response async and starts the screen with RequestCodes.REQUEST_SELECT_LOCATION;
 * onActivityResult converts the returned location to JSON and answers through the inherited
 * response field.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;

/**
 * selectLocation: lets the user pick a place on the app's location screen and answers it.
 */
public class PickLocationOperation extends BaseOperation implements ActivityResultListener {
    public PickLocationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Async, because the answer comes only from onActivityResult after the screen closes.
        response.setAsync(true);
        activity.startActivityForResult(SelectLocationActivityV2.createIntent(activity, null, false),
                RequestCodes.REQUEST_SELECT_LOCATION);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes return false so other listeners can take them.
        if (requestCode != RequestCodes.REQUEST_SELECT_LOCATION) {
            return false;
        }
        // Anything but RESULT_OK with data, or a result with no "location" extra, yields null and
        // is answered as a cancel.
        YZJLocation location = resultCode == Activity.RESULT_OK && data != null
                ? (YZJLocation) data.getSerializableExtra("location") : null;
        if (location == null) {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
            return true;
        }
        try {
            // A failure while converting the location to JSON fails the call with its message
            // instead of leaving the request unanswered.
            response.success(YZJLocation.kdLocationToJson(location));
        } catch (Exception e) {
            response.fail(e.getMessage());
        }
        return true;
    }
}
