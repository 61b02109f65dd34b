/*
 * A single shared instance passes each request to the NetManager singleton: enqueue returns
 * whatever string sendRequest gives back, and toObservable wraps each response that rxRequest
 * emits in a NetworkResult.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.request.Request;

import io.reactivex.Observable;

/**
 * Sends requests through {@link NetManager}; results come as {@link NetworkResult}.
 */
public final class NetworkClient {
    private static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public String enqueue(Request<?> request) {
        return NetManager.getInstance().sendRequest(request);
    }

    public <T> Observable<NetworkResult<T>> toObservable(Request<T> request) {
        return NetManager.getInstance().rxRequest(request).map(NetworkResult::new);
    }
}
