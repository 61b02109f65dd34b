package com.galvonex.im.chat.entity;

/**
 * Which send failures show the server's reason under the message: refusals that the server
 * explains (its own error codes), not a failed connection (code -1 or 0) or a server fault (500).
 */
public final class SendFailCodes {
    private SendFailCodes() {
    }

    public static boolean shouldShowError(int errorCode) {
        return errorCode > 0 && errorCode != 500;
    }
}
