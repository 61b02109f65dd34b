/*
 * Refuses social sharing when the running app's package name equals one fixed client package,
 * marking the response failed with a not-supported message. Any other package delegates to
 * SocialShareOperation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.ten.cyzj.R;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ResourceUtils;

/**
 * Social sharing for builds other than the "com.melvenix.client" package.
 */
public class ExternalSocialOperation extends SocialShareOperation {

    public ExternalSocialOperation(Activity activity) {
		super(activity);
	}
	
	@Override
	public void execute(JsRequest request, JsResponse response) throws Exception {
		// The package name comes from the application context, so the check depends on the
		// installed app and not on the request.
		if (TextUtils.equals("com.melvenix.client", MelvenixApplication.getAppContext().getPackageName())) {
			response.setSuccess(false);
			response.setMessage(ResourceUtils.getString(R.string.ext_social_not_support_public));
		} else {
			super.execute(request, response);
		}
	}

}
