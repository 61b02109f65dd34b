/*
 * Empty TencentConnectionListener, so subclasses override only the connection events they handle.
 */
package com.galvonex.meeting.live.tencent;

public class TencentConnectionAdapter implements TencentConnectionListener {

    @Override
    public void onRoomKicked() {
    }

    @Override
    public void onRoomEntered() {
    }

    @Override
    public void onRoomDisconnected() {
    }
}
