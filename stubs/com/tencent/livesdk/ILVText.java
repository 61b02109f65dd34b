package com.tencent.livesdk;

/**
 * Stand-in for the Tencent iLive SDK's text message (see ILiveRoomManager): here only the kinds
 * of delivery, to the whole room or to one member.
 */
public class ILVText {

    public enum ILVTextType {
        eGroupMsg, eC2CMsg
    }
}
