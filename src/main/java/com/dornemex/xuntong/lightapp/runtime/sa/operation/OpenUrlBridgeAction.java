/*
 * Opens a web page for a JS bridge request. It reads url and title from the request parameters and
 * hands them to LightAppUIHelper.goToUrl. If the parameters or the url are missing, it answers
 * with error code 1 and the same message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import common.ResourceUtils;

import com.ten.cyzj.R;
import com.galvonex.web.ui.LightAppUIHelper;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * 打开一个页面
 */
public class OpenUrlBridgeAction extends BaseOperation {

    public OpenUrlBridgeAction(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, JsResponse response) throws Exception {
        JSONObject json = request.getParams();
        callback.setAsync(true);
        if (json == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
            return;
        }
        String title = json.optString("title");//页面标题
        String url = json.optString("url");//打开网页的地址

        // optString returns an empty string for a missing key, so an absent url and an empty one
        // both fall into the error branch. An absent title is passed on as empty.
        if (!TextUtils.isEmpty(url)) {
            LightAppUIHelper.goToUrl(activity, url, title);
            response.setSuccess(true);
            response.send();
        } else {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            response.setErrorCode(1);
            response.send();
        }
    }
}
