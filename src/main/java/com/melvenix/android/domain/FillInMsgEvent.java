package com.melvenix.android.domain;

/**
 * Posted on the app's bus to fill a reply into the open chat's input: the text, and its params
 * (a quoted message's "replyMsgId" and details) as JSON.
 */
public class FillInMsgEvent {
    public String mReply;
    public String param;

    public FillInMsgEvent(String reply, String param) {
        this.mReply = reply;
        this.param = param;
    }
}
