package com.galvonex.meeting.common.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

/**
 * A response listener whose callers override only the outcomes they handle.
 */
public class ResponseCallback<T> extends Response.Listener<T> {
    @Override
    protected void onSuccess(T result) {
    }

    @Override
    protected void onFail(NetworkException exception) {
    }
}
