package com.galvonex.meeting.live.tencent;

/**
 * Hears the live room's custom commands from the other members (see TencentListenerRegistry for
 * which command calls which method); uid is the member the command is about.
 */
public interface TencentLiveListener {

    void onHostGrantedMic();

    void onHostAskedExit();

    void onMicReleased();

    void onMicRequestCancelled();

    void onMainScreenChanged(String uid, int type);

    void onVideoRequested(String uid);

    void onVideoLeft(String uid);

    void onMemberRemoved(String uid);

    void onMemberLeft(String uid);
}
