package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.ten.cyzj.R;

import kd.ActivityResultListener;
import common.ResourceUtils;

/**
 * Answers the local-contact bridge call with a toast saying the API is off, and the same as the
 * call's error. Activity results are not consumed.
 */
public class LocalContactUnavailableOperation extends BaseOperation implements ActivityResultListener {
    public LocalContactUnavailableOperation(Activity context) {
        super(context);
    }

    @Override
    public void invoke(jsbridge.JsRequest request, jsbridge.JsResponse response) throws Exception {
        response.setKeepCallback(true);
        responder.showToast(ResourceUtils.getString(R.string.tip_local_contact_js_api_off));
        responder.fail(ResourceUtils.getString(R.string.tip_local_contact_js_api_off));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
