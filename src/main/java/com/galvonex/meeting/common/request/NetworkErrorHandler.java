package com.galvonex.meeting.common.request;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * Tells whether a request's error asks for an external group, which its caller handles itself
 * rather than showing the error.
 */
public interface NetworkErrorHandler {
    boolean isExtGroupError(NetworkException e);
}
