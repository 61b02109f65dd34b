/*
 * Receives Weibo's result after a share, shows a toast for it and rebroadcasts the outcome with
 * the transaction, the source and a mapped error code before closing.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.ten.cyzj.R;

public class WeiBoShareResponseActivity extends SwipeBackActivity implements
        IWeiboHandler.Response {

    private IWeiboShareAPI weiboAPI;

    protected void onCreate(Bundle params) {
        super.onCreate(params);
        // The API is created, and the launching intent handled, only once; later results that
        // arrive through onNewIntent reuse it.
        if (weiboAPI == null) {
            weiboAPI = WeiboShareSDK.createWeiboAPI(this, "");
            weiboAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (weiboAPI != null) {
            weiboAPI.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        String info;
        boolean success = false;
        int errCode;
        // Weibo code 0 becomes success with errCode 0, code 1 becomes a cancel with -2, and any
        // other code becomes a failure with -1.
        switch (response.errCode) {
            case 0:
                info = getString(R.string.errcode_success);
                success = true;
                errCode = 0;
                break;
            case 1:
                info = getString(R.string.errcode_cancel);
                success = false;
                errCode = -2;
                break;
            default:
                info = getString(R.string.errcode_unknown);
                success = false;
                errCode = -1;
                break;
        }
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
        Intent intent = new Intent("com.galvonex.share.invitejoingroup");
        intent.putExtra("isSuccess", success);
        intent.putExtra("extra_transaction", response.transaction);
        intent.putExtra("extra_share_from", "weibo");
        intent.putExtra("extra_errCode", errCode);
        sendBroadcast(intent);
        // The activity closes after every response.
        finish();
    }
}
