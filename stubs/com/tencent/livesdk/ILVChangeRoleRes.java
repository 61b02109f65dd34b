package com.tencent.livesdk;

/**
 * Stand-in for the Tencent iLive SDK's answer to a change of role (see ILiveRootView): whether
 * this member now sends video.
 */
public class ILVChangeRoleRes {

    private final boolean videoOn;

    public ILVChangeRoleRes(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public boolean isVideoOn() {
        return videoOn;
    }
}
