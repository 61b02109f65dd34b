package com.galvonex.meeting.live.tencent;

/**
 * Hears this member's own connection to the live room.
 */
public interface TencentConnectionListener {

    void onRoomKicked();

    void onRoomEntered();

    void onRoomDisconnected();
}
