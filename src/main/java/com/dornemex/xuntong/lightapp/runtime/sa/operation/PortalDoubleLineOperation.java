/*
 * Answers a page asking how the app area is laid out: after checking that params exist, it returns
 * isDoubleLine as the inverse of the portal's single-line setting.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;
import com.galvonex.portal.PortalConfigHelper;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import org.json.JSONObject;

/**
 * 获取应用区展示形式
 * PortalDoubleLineOperation
 **/
public class PortalDoubleLineOperation extends BaseOperation {

    public PortalDoubleLineOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest jsRequest, JsResponse responder)
            throws Exception {
        responder.setAsync(true);
        JSONObject jb = jsRequest.getParams();
        if (jb == null) {
            responder.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        JSONObject json = new JSONObject();
        // Example: isSingleLineAppEnabled() returning false gives {"isDoubleLine": true}.
        boolean b = !PortalConfigHelper.INSTANCE.isSingleLineAppEnabled();
        json.put("isDoubleLine", b);
        responder.success(json);
    }

}
