package com.melvenix.android.exception;

/**
 * The server's error codes that the app tells apart: an event message (a withdrawal) it refused,
 * people who may join only an external group.
 */
public class ExceptionCodeMessage {
    public static final int CODE_EVENT_ERROR = 1401005;
    public static final int CODE_CREATE_EXT_GROUP = 1302004;

    /** The group takes no external contacts: an external group is made for them instead. */
    public static boolean isCreateExtGroup(int errorCode) {
        return errorCode == CODE_CREATE_EXT_GROUP;
    }
}
