/*
 * Bundles the outcome of one send into final fields that the constructor sets together and that
 * only getters expose, so a result cannot change after it is built; the SendMessageItem travels
 * with it, so whoever receives the answer can match it to the message that was sent.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * The server's answer to a sent message: the message, and either the id, time and group that the
 * server gave it or the error.
 */
public class SendResponse {

    private final SendMessageItem sendMessageItem;
    private final boolean ok;
    private final int errorCode;
    private final String error;
    private final String groupId;
    private final String msgId;
    private final String sendTime;

    /**
     * Each argument is stored as given, with no check between ok and the other fields.
     */
    public SendResponse(SendMessageItem item, boolean ok, int errorCode, String error,
                        String groupId, String msgId, String sendTime) {
        this.sendMessageItem = item;
        this.ok = ok;
        this.errorCode = errorCode;
        this.error = error;
        this.groupId = groupId;
        this.msgId = msgId;
        this.sendTime = sendTime;
    }

    public SendMessageItem getSendMessageItem() {
        return sendMessageItem;
    }

    public boolean isOk() {
        return ok;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSendTime() {
        return sendTime;
    }
}
