package com.galvonex.hpplay.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * A mirror listener whose subclasses override only what they hear.
 */
public class SimpleMirrorListener implements OnMirrorListener {

    @Override
    public void onMirrorStart(LelinkServiceInfo lelinkServiceInfo) {
    }

    @Override
    public void onMirrorStop(LelinkServiceInfo lelinkServiceInfo, StopInfo stopInfo) {
    }

    @Override
    public void onMirrorError(ErrorInfo errorInfo) {
    }
}
