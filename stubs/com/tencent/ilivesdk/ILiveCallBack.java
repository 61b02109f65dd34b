package com.tencent.ilivesdk;

/**
 * Stand-in for the Tencent iLive SDK (live video and its room messaging, which can't be had
 * here): the answer to an SDK call, given on the main thread.
 */
public interface ILiveCallBack<T> {

    void onSuccess(T data);

    void onError(String module, int errCode, String errMsg);
}
