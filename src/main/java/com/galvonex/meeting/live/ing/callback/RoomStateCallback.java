package com.galvonex.meeting.live.ing.callback;

/**
 * Hears the state of the live room that this member is in.
 */
public interface RoomStateCallback {

    void onMembersChanged();

    void onRoomReady();

    void onRoomMuteChanged(boolean mute);
}
