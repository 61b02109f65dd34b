package com.sina.weibo.sdk.api.share;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK (no Weibo client here): the answer is read from the intent's extras
 * "errCode" and "transaction", as the client's callback would carry them.
 */
public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return (intent, handler) -> {
            if (intent == null || !intent.hasExtra("errCode")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("errCode", -1);
            response.transaction = intent.getStringExtra("transaction");
            handler.onResponse(response);
            return true;
        };
    }
}
