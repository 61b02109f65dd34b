package com.galvonex.meeting.live.tencent;

import android.util.Log;

import com.tencent.ilivesdk.ILiveCallBack;

/**
 * The answer to a command or message sent to the live room, for senders that don't wait on it:
 * a failure is logged.
 */
public class CmdCallBack<T> implements ILiveCallBack<T> {

    private static final String TAG = "CmdCallBack";

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onError(String module, int errCode, String errMsg) {
        Log.w(TAG, "send failed: " + module + "|" + errCode + "|" + errMsg);
    }
}
