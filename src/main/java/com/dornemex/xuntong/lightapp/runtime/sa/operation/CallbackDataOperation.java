/*
 * Reads the "callBackData" string from a JS bridge request and hands it to a Callback taken from
 * the operation's parameters. A missing params object fails the response with error code 1. A
 * missing callback fails it with an empty message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.ten.cyzj.R;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ResourceUtils;

public class CallbackDataOperation extends Operation {
	
    public CallbackDataOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
    public void execute(JsRequest request, final JsResponse response) throws Exception {

	    JSONObject requestJsonObject = request.getParams();
	    if (null == requestJsonObject){
	               response.setSuccess(false);
	               response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
	               response.setErrorCode(1);
	               response.send();
	      return;
	     }
	     // optString returns "" for a missing key, so an absent value is still delivered, as an
	     // empty string.
	     String  resultString = requestJsonObject.optString("callBackData");

        // findParam is asked for a Callback by class. If none is found, the page gets a failed
        // response and deliver is never called.
        Callback callback = (Callback) findParam(CallbackDataOperation.Callback.class);

        if (callback == null) {
            response.fail("");
            return;
        }

        callback.deliver(resultString);
    }
	
	public interface Callback {
		void deliver(String callbackData);
	}

}
