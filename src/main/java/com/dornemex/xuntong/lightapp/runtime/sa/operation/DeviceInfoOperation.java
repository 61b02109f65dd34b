/*
 * Reports the device's phone name and OS version to the bridge, read from PermissionGuideHelper's
 * phone bean. The work is queued through postTask. Before the bean is read, the helper is
 * initialised with the application context and refreshed.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import permissionguide.PermissionGuideHelper;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class DeviceInfoOperation extends BaseOperation {

    public DeviceInfoOperation(Activity activity) {
        super(activity);
    }

    /**
     * 错误时通知失败信息，否则Data为： {phoneName: 获取到的手机名称, phoneOsVersion: 获取到的手机操作系统版本}
     */
    @Override
    public void invoke(JsRequest request, JsResponse response) throws Exception {
        response.setKeepCallback(true);

        postTask(new Runnable() {
            @Override
            public void run() {
                //初始化
                PermissionGuideHelper.getInstance().init(MelvenixApplication.getAppContext());
                PermissionGuideHelper.getInstance().refresh();
                PermissionPhoneBean bean = PermissionGuideHelper.getInstance().getPhoneBean();
                // With no bean the call fails with null data rather than an empty object.
                if (bean == null) {
                    responder.setSuccess(false);
                    responder.setData(null);
                    responder.send();
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    // The JSON key is phoneOsVersion, spelled differently from the bean field
                    // phoneOSVersion.
                    result.put("phoneName", bean.phoneName);
                    result.put("phoneOsVersion", bean.phoneOSVersion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success is sent even if a put above threw, and in that case the object holds
                // only the keys written before it.
                responder.setSuccess(true);
                responder.setData(result);
                responder.send();
            }
        });
    }
}
