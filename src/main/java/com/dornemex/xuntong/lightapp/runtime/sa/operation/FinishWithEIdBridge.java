/*
 * Closes the current activity when the page reports a result. If the result is successful and
 * carries a non-blank data.eId, it first resets HomeMainFragmentActivity and switches to that
 * enterprise. Missing params, a failed result, or a success without eId just finish the activity.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.json.JSONObject;

import common.ActivityUtils;
import common.StringUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * 按返回结果关闭当前页面，成功且带有 eId 时先切换到该 eId
 */
public class FinishWithEIdBridge extends BaseOperation {

    public FinishWithEIdBridge(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, JsResponse responder) throws Exception {
        JSONObject data = request.getParams();
        if(data == null){
            activity.finish();
            return;
        }
        // optBoolean defaults to false, so a missing success key takes the plain finish path.
        boolean success = data.optBoolean("success");
        String err = data.optString("error");
        int errCode = data.optInt("errorCode");

        if(success){
            JSONObject dataJson = data.optJSONObject("data");
            // A missing data object is treated like an empty eId, so no switch happens.
            String eId = dataJson == null ? "" : dataJson.optString("eId");
            if(!StringUtils.isBlank(eId)){
                HomeMainFragmentActivity.reset();
                ActivityUtils.switchEnterprise(activity, eId);
            }
            activity.finish();
        }else{
            activity.finish();
        }
    }
}
