package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * Hears a screen mirror to a device start, stop or fail.
 */
public interface OnMirrorListener {

    /** Why a mirror stopped. */
    class StopInfo {
    }

    /** Why a mirror failed. */
    class ErrorInfo {
    }

    void onMirrorStart(LelinkServiceInfo lelinkServiceInfo);

    void onMirrorStop(LelinkServiceInfo lelinkServiceInfo, StopInfo stopInfo);

    void onMirrorError(ErrorInfo errorInfo);
}
