package com.galvonex.meeting.live.tencent;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * The answer to a live SDK call for callers that wait for it to end, whatever its outcome:
 * onFinish follows a success and an error alike.
 */
public class LiveCallback<T> implements ILiveCallBack<T> {

    @Override
    public void onSuccess(T data) {
        onFinish();
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        onFinish();
    }

    public void onFinish() {
    }
}
