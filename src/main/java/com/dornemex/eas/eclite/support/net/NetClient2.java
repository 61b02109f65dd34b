package com.dornemex.eas.eclite.support.net;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.Request;

import app.util.ImSdkUtils;
import netcallback.NetworkCallback;

/**
 * {@link NetClient}'s call without waiting: the request goes out on a background thread, the
 * response object reads the reply, and the callback gets it on the main thread, answered or failed.
 */
public final class NetClient2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <R extends NetResponse> void send(final Request<String> request, final R response,
                                                    final NetworkCallback<? super R> callback) {
        ImSdkUtils.getGeneralExecutor().execute(() -> {
            response.read(NetManager.getInstance().performRequest(request));
            MAIN.post(() -> callback.onSuccess(response));
        });
    }
}
