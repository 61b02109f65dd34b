package com.galvonex.meeting.live.ing.callback;

/**
 * A RoomStateCallback whose subclasses override only what they handle.
 */
public class RoomStateAdapter implements RoomStateCallback {

    @Override
    public void onMembersChanged() {
    }

    @Override
    public void onRoomReady() {
    }

    @Override
    public void onRoomMuteChanged(boolean mute) {
    }
}
