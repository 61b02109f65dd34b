package com.galvonex.meeting.live.tencent;

/**
 * Hears a member's video stream (of source type type) come or go.
 */
public interface TencentUserStateListener {

    void onUserStateChanged(String uid, int type, boolean available);
}
