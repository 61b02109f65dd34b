package com.galvonex.meeting.common.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import common.ToastUtils;

/**
 * A response listener whose callers override only the outcomes they handle.
 */
public class ResponseCallback<T> extends Response.Listener<T> {

    /** Whether a failure is shown to the user as a toast. */
    private final boolean showError;

    public ResponseCallback() {
        this(false);
    }

    public ResponseCallback(boolean showError) {
        this.showError = showError;
    }

    @Override
    protected void onSuccess(T result) {
    }

    /** An error that asks for an external group is the caller's to handle, and is not shown. */
    public boolean isExtGroupError(NetworkException e) {
        return false;
    }

    @Override
    protected void onFail(NetworkException exception) {
        if (showError && !isExtGroupError(exception)) {
            ToastUtils.showToastText(exception.getErrorMessage());
        }
    }
}
