package com.galvonex.attendance.data.wrap;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

/**
 * A result that the attendance screens observe: its data, and whether the server answered
 * (with data or empty) or the request failed, with the failure's message. A result is a success
 * until a failure is described.
 */
public class BaseResultWrap<T> {
    private final T data;
    private boolean success = true;
    private boolean empty;
    private int errCode;
    private String errMsg;

    public BaseResultWrap(T data) {
        this.data = data;
    }

    public void descDataEmptyResponseOk() {
        success = true;
        empty = true;
    }

    public void descDataValidResponseOk() {
        success = true;
        empty = false;
    }

    public void descNetworkResponseError(Response<?> response) {
        success = false;
        NetworkException error = response == null ? null : response.getError();
        if (error != null) {
            errCode = error.getErrorCode();
            errMsg = error.getErrorMessage();
        }
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isEmpty() {
        return empty;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
