package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's share response: the Weibo client's result code (0 done, 1
 * cancelled, else failed) and the share's transaction.
 */
public class BaseResponse {
    public int errCode;
    public String transaction;
}
