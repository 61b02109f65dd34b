/*
 * Lets a light app rename the organization by opening SetNavorgNameActivity and turning its
 * activity result into a bridge answer. invoke only starts the screen under
 * RequestCodes.SET_ORG_NAME, and onActivityResult answers through responder when that code
 * returns. A success sends {name: newName} and any other returned error code is passed through. A
 * cancel, missing data or an empty name fails with the js_bridge_1 message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ResourceUtils;
import common.StringUtils;
import kd.ActivityResultListener;

import com.melvenix.android.ui.activity.SetNavorgNameActivity;
import com.ten.cyzj.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ChangeOrgNameOperation extends BaseOperation implements ActivityResultListener {

    public ChangeOrgNameOperation(Activity activity) {
        super(activity);
    }

    private void openChangeName() {
        // The callback is kept open because the answer comes later from onActivityResult.
        responder.setKeepCallback(true);
        Intent intent = new Intent();
        intent.setClass(activity, SetNavorgNameActivity.class);
        intent.putExtra("intent_is_from_light_app", true);
        activity.startActivityForResult(intent, RequestCodes.SET_ORG_NAME);
    }

    @Override
    public void invoke(JsRequest request, JsResponse response) throws Exception {
        openChangeName();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left untouched.
        if (requestCode != RequestCodes.SET_ORG_NAME) {
            return false;
        }
        if (data == null || resultCode != Activity.RESULT_OK) {
            responder.setSuccess(false);
            responder.setErrorMessage(ResourceUtils.getString(R.string.js_bridge_1));
            responder.send();
            return false;
        }

        // A missing error extra reads as -1, which is not the success code, so it is sent as error
        // code -1.
        int ecode = data.getIntExtra("result_change_name_errorcode",
                -1);
        String newname = data
                .getStringExtra("result_change_name_newname");
        if (14300 == ecode) {// 修改成功
            if (!StringUtils.isEmpty(newname)) {
                JSONObject result = new JSONObject();

                try {
                    responder.setSuccess(true);
                    result.put("name", newname);
                    responder.setData(result);
                    responder.send();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                responder.setSuccess(false);
                responder.setErrorMessage(ResourceUtils.getString(R.string.js_bridge_1));
                responder.send();
            }
        } else {
            responder.setErrorCode(ecode);
            responder.setSuccess(false);
            responder.send();
        }

        // Returns false on every path, including a handled SET_ORG_NAME result.
        return false;
    }
}
