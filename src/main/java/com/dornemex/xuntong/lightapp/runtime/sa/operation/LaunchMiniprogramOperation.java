/*
 * Opens WeChat through its launcher intent, or fails when the package manager gives none.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * launchMiniprogram: opens WeChat, where the page's mini program runs, when WeChat is on the device.
 */
public class LaunchMiniprogramOperation extends BaseOperation {
    public LaunchMiniprogramOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch entry; both cases are reported as WeChat not installed.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(ShareMiniprogramOperation.WECHAT);
        if (launch == null) {
            response.fail(ResourceUtils.getString(R.string.wechat_not_installed));
            return;
        }
        activity.startActivity(launch);
    }
}
