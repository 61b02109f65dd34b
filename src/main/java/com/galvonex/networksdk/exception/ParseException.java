package com.galvonex.networksdk.exception;

/**
 * The reply's body could not be read into the request's result.
 */
public class ParseException extends NetworkException {
    public ParseException(Throwable cause) {
        super(-2, String.valueOf(cause), cause);
    }
}
