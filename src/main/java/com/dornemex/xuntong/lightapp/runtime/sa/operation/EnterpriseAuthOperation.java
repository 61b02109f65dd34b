/*
 * Opens the app server's enterprise auth page for the user's company in a light app screen, titled
 * from a string resource.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.net.Uri;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.web.ui.LightAppUIHelper;
import com.melvenix.android.util.UrlUtils;
import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * enterpriseAuth: opens the app server's page where the user's company is certified.
 */
public class EnterpriseAuthOperation extends BaseOperation {
    public EnterpriseAuthOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // The company id is URL-encoded into the query string; nothing is set on the response.
        LightAppUIHelper.goToUrl(activity, UrlUtils.buildUrl("/enterprise/auth?eid=" + Uri.encode(Me.get().open_eid)),
                ResourceUtils.getString(R.string.enterprise_auth));
    }
}
