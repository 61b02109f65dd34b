/*
 * Fetches the admin open IDs for the user's current network and hands them to the JavaScript
 * caller. execute builds an AdminListRequest from the stored network ID, marks the response async
 * and sends it through NetClient2. The callback ends the response in four ways: a failed server
 * result, a blank adminOpenIds value, an exception while building the reply, or success with an
 * adminOpenIds field. If the activity is no longer alive, the callback returns without ending the
 * response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.dornemex.emp.net.message.mcloud.AdminListRequest;
import com.dornemex.emp.net.message.mcloud.AdminListResponse;
import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ActivityUtils2;
import common.ResourceUtils;
import common.StringUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import netcallback.NetworkCallback;

/**
 * @Description:(获取当前网络的所有管理员)
 */
public class AdminListBridge extends BaseOperation {

    public AdminListBridge(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, final JsResponse responder) throws Exception {
        
        AdminListRequest reqData = new AdminListRequest();
        reqData.networkId = UserPrefs.getNetworkId();
        
        // Async must be set before sending, because the reply is only completed later from the
        // network callback.
        responder.setAsync(true);
        NetClient2.send(reqData, new AdminListResponse(),
            new NetworkCallback<BaseResponse2>() {
                @Override
                public void onSuccess(BaseResponse2 result) {
                    try {
                        // Returns without calling done, so no answer reaches the page once the
                        // activity is gone.
                        if (!ActivityUtils2.isAlive(activity)) return;
                        
                        if (!result.isSuccess()) {
                            responder.setSuccess(false);
                            responder.setError(ResourceUtils.getString(R.string.js_bridge_9));
                            responder.done();
                            return;
                        }			

                        // The cast expects result to be the AdminListResponse passed to send; any
                        // other type throws ClassCastException, which the catch below turns into a
                        // failure.
                        AdminListResponse sResult = (AdminListResponse)result;

                        // A blank ID list is reported as an error, not as empty data.
                        if (StringUtils.isBlank(sResult.adminOpenIds)) {
                            responder.setSuccess(false);
                            responder.setError(ResourceUtils.getString(R.string.js_bridge_10));
                            responder.done();
                            return;
                        }

                        JSONObject jData = new JSONObject();
                        jData.put("adminOpenIds", sResult.adminOpenIds);
                        responder.setData(jData);
                        responder.done();
                    } catch (Exception e) {
                        responder.setSuccess(false);
                        responder.setError(ResourceUtils.getString(R.string.js_bridge_2));
                        responder.done();
                    }
                }
            }
        );
    }
}
