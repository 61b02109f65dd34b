/*
 * Sets the badge count on the home tab from the page's badgeNumber parameter.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import vc.HomeTabBadgeDelegate;

public class SetHomeTabBadgeOperation extends Operation {

    public SetHomeTabBadgeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void invoke(JsRequest request, JsResponse response) throws Exception {
        HomeTabBadgeDelegate delegate = (HomeTabBadgeDelegate) findDelegate(HomeTabBadgeDelegate.class);
        // The delegate check comes before setAsync, so this exception is raised while the response
        // is still synchronous.
        if (delegate == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(activity.getString(R.string.not_support_use, "IHomeTabBadgeDelegate"));
        }
        JSONObject root = request.getParams();
        response.setAsync(true);
        if (root == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // A missing or non-numeric badgeNumber becomes 0.
        int badgeNumber = root.optInt("badgeNumber", 0);
        delegate.setBadgeNumber(badgeNumber);
        responder.success(null);
    }
}
