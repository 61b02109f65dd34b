package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;

import org.json.JSONObject;

import app.prefs.StoreProvider;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * cloudoffice.checkWorkbenchUpdate: whether the workbench has changed since the page's "updateTime":
 * answers the time of the last workbench update the user was sent and {hasUpdate}.
 */
public class CloudofficeCheckWorkbenchUpdateOperation extends BaseNamespacedOperation {
    public CloudofficeCheckWorkbenchUpdateOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        long last = StoreProvider.personStore().getLong("portalCloudWorkCmdUpdateTime");
        long since = request.getParams() == null ? 0 : request.getParams().optLong("updateTime");
        response.setData(new JSONObject().put("updateTime", last).put("hasUpdate", last > since));
    }
}
