package com.galvonex.networksdk.exception;

/**
 * The server answered with "success": false; the code and message are the reply's errorCode and
 * error.
 */
public class ServerException extends NetworkException {
    public ServerException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage, null);
    }
}
