package com.galvonex.location.listener;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/**
 * Receives the answer to a one-off location request: the fix, or the error.
 */
public interface OnceLocationListener {

    void onReceivedOnceLocation(int provider, LocationConfig config, YZJLocation location);

    void onError(int provider, LocationConfig config, int errorCode, String reason);
}
