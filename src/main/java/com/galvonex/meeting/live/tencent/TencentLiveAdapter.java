/*
 * Gives all nine TencentLiveListener callbacks empty bodies. TencentListenerRegistry dispatches by
 * the interfaces a listener implements, so a subclass receives every live command but reacts only
 * to those it overrides.
 */
package com.galvonex.meeting.live.tencent;

/**
 * A TencentLiveListener whose subclasses override only the commands they handle.
 */
public class TencentLiveAdapter implements TencentLiveListener {

    @Override
    public void onHostGrantedMic() {
    }

    @Override
    public void onHostAskedExit() {
    }

    @Override
    public void onMicReleased() {
    }

    @Override
    public void onMicRequestCancelled() {
    }

    @Override
    public void onMainScreenChanged(String uid, int type) {
    }

    @Override
    public void onVideoRequested(String uid) {
    }

    @Override
    public void onVideoLeft(String uid) {
    }

    @Override
    public void onMemberRemoved(String uid) {
    }

    @Override
    public void onMemberLeft(String uid) {
    }
}
