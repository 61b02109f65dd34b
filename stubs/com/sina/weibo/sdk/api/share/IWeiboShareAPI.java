package com.sina.weibo.sdk.api.share;

import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's share API: reads the Weibo client's answer from an intent.
 */
public interface IWeiboShareAPI {
    /** Hands the intent's answer to the handler; false where the intent carries none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
