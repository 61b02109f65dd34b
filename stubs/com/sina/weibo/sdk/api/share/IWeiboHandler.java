package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's handler of what the Weibo client answers.
 */
public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
