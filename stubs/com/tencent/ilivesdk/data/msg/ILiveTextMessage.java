package com.tencent.ilivesdk.data.msg;

/**
 * Stand-in for the Tencent iLive SDK's text message (see ILiveRoomManager).
 */
public class ILiveTextMessage {

    private final String text;

    public ILiveTextMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
