package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A message received in a group.
 */
public class RecMessageItem implements Serializable {

    /** Send states: sent, on its way, failed. */
    public static final int STATUS_SENT = 1;
    public static final int STATUS_SENDING = 3;
    public static final int STATUS_FAILED = 5;

    public String msgId;
    public String groupId;
    public String fromUserId;
    public String toUserId;
    public String content;
    public int msgType;
    /** A voice message's length in seconds. */
    public int msgLen;
    /** The JSON text of the message's parameters (files, mentions, quote), or null. */
    public String param;
    public String sendTime;
    public int status = STATUS_SENT;
    /** 1 for a message the signed-in person sent, 0 for one received. */
    public int direction;
    /** 1 once the message came from the server, 0 while it is only local. */
    public int syncFlag = 1;
    public String sendFailErrorMsg;
}
