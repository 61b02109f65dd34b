/*
 * Connects a JavaScript bridge request to the system clipboard. handle marks the response async
 * and posts the work. The posted work reads the "type" parameter. For "getString" it returns the
 * current clipboard text under "string"; for "setString" it copies the given "string" into the
 * clipboard. Missing parameters or any other type complete with a failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.ten.cyzj.R;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ClipboardOperation extends Operation {

	public ClipboardOperation(Activity activity) {
		super(activity);
	}

	@Override
	public void handle(final JsRequest request, final JsResponse response) throws Exception {
		response.setAsync(true);
		post(new Runnable() {
			@Override
			public void run() {
				JSONObject parameters = request.getParams();

				if (parameters == null) {
					response.setSuccess(false);
					response.setError(ResourceUtils.getString(R.string.js_bridge_2));
					response.complete();
					return;
				}

				JSONObject result = new JSONObject();
				String action = parameters.optString("type");
				String string = parameters.optString("string", "");

				if ("getString".equals(action)) {
					try {
						String str = ResourceUtils.getClipboardText(activity);
						if (!TextUtils.isEmpty(str)){
							// Encoding uses URLEncoder with UTF-8, so a space becomes "+", e.g. "a
							// b" is returned as "a+b". Empty or null text skips encoding.
							str = URLEncoder.encode(str, "UTF-8");
						}
						// If reading or encoding throws, "string" is never put, and the response
						// still completes below with an empty data object.
						result.put("string", str);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("setString".equals(action)) {
					// The text defaults to "" when "string" is absent, and the returned data is an
					// empty object.
					ResourceUtils.copyToClipboard(activity, string);
				} else {
					response.setSuccess(false);
					response.setError(ResourceUtils.getString(R.string.js_bridge_2));
					response.complete();
					return;
				}

				response.setData(result);
				response.complete();
			}
		});
	}
}
