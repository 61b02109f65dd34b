/*
 * Answers the page's language query with the fixed value "zh-CN", whatever the device locale, as a
 * JSON object under the key "language"; if building the JSON throws, a failure with null data is
 * sent instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/** * Description: 获取客户端语言环境 */
public class GetLanguageOperation extends BaseOperation {
    public GetLanguageOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest req, JsResponse resp) throws Exception {
        // Marks the reply asynchronous, so the bridge waits for the explicit send calls below
        // rather than reading a return value.
        resp.setAsync(true);
        try {
            JSONObject result = new JSONObject();
            result.put("language", "zh-CN");
            response.setSuccess(true);
            response.setData(result);
            response.send();
        } catch (Exception e) {
            // Reached only if putting into the JSONObject throws; the page then gets success false
            // and no data.
            response.setSuccess(false);
            response.setData(null);
            response.send();
        }
    }
}
