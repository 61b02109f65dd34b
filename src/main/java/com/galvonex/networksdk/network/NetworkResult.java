package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * The outcome of a request sent through {@link NetworkClient}.
 */
public class NetworkResult<T> extends Response<T> {
    NetworkResult(Response<T> response) {
        super(response.getResult(), response.getError());
    }

    public abstract static class ResultCallback<T> extends Response.Listener<T> {
    }
}
