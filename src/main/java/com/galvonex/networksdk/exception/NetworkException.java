package com.galvonex.networksdk.exception;

/**
 * A request that failed: no connection, an HTTP error status, a server's error reply
 * ({@link ServerException}) or a body that could not be read ({@link ParseException}).
 */
public class NetworkException extends Exception {
    private final int errorCode;

    public NetworkException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
