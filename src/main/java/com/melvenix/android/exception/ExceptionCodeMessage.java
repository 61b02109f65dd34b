package com.melvenix.android.exception;

/**
 * The server's error codes that the app tells apart: an event message (a withdrawal) it refused.
 */
public class ExceptionCodeMessage {
    public static final int CODE_EVENT_ERROR = 1401005;
}
