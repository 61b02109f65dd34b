/*
 * An empty onUserStateChanged, for subclasses added to TencentListenerRegistry.
 */
package com.galvonex.meeting.live.tencent;

public class TencentUserStateAdapter implements TencentUserStateListener {

    @Override
    public void onUserStateChanged(String uid, int type, boolean available) {
    }
}
