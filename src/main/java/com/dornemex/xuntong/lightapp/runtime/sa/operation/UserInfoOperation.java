/*
 * Returns profile fields for the signed-in user and current company, read from Me and UserPrefs,
 * as one JSON object. Most fields are added only when non-empty, so an absent value shows up as a
 * missing key rather than an empty string.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class UserInfoOperation extends BaseOperation {
    public UserInfoOperation(Activity activity) {
        super(activity);
    }

    /**
     * 获取当前用户与当前企业的信息
     */
    @Override
    public void invoke(JsRequest request, JsResponse response) throws Exception {
        response.setSuccess(true);
        response.setKeepCallback(true);

        JSONObject data = new JSONObject();
        // put with a null email leaves no key, while an empty email is stored as "". putOpt on
        // jobNo behaves the same way.
        data.put("email", Me.get().email);
        data.putOpt("jobNo", Me.get().jobNo);

        if (Me.get().open_eid.length() > 0) {
            data.put("eid", Me.get().open_eid);
        }

        if (Me.get().open_bizId.length() > 0) {
            data.put("bizId", Me.get().open_bizId);
        }

        if (Me.get().name.length() > 0) {
            data.put("name", Me.get().name);
        }

        if (Me.get().open_photoUrl.length() > 0) {
            data.put("photoUrl", Me.get().open_photoUrl);
        }

        if (Me.get().open_gender.length() > 0) {
            data.put("gender", Me.get().open_gender);
        }

        if (Me.get().oId.length() > 0) {
            data.put("openId", Me.get().oId);
        }

        // The network and user IDs from UserPrefs are exposed under the lowercase keys wbnetworkid
        // and wbuserid.
        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            data.put("wbnetworkid", UserPrefs.getNetworkId());
        }

        if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
            data.put("wbuserid", UserPrefs.getWbUserId());
        }

        if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
            data.put("companyName", Me.get().getCurrentCompanyName());
        }

        String erpId = Me.get().erpId;
        // ERP fields are reported only for a non-empty erpId other than "100". With erpId "100",
        // none of erpId, erpName, erpRoleId or erpRoleName appear, even if they are set.
        if (!TextUtils.isEmpty(erpId) && !"100".equals(erpId)) {
            data.put("erpId", erpId);
            if (!TextUtils.isEmpty(Me.get().erpName)) {
                data.put("erpName", Me.get().erpName);
            }
            if (!TextUtils.isEmpty(Me.get().erpRoleId)) {
                data.put("erpRoleId", Me.get().erpRoleId);
            }
            if (!TextUtils.isEmpty(Me.get().erpRoleName)) {
                data.put("erpRoleName", Me.get().erpRoleName);
            }
        }

        response.setResult(data);
    }
}
