package com.melvenix.android.network.exception;

/**
 * The failure of a background task, handed to its onFail.
 */
public class AbsException extends Exception {
    public AbsException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public String getMsg() {
        return getMessage();
    }
}
