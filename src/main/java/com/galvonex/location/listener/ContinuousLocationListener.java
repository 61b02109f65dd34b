package com.galvonex.location.listener;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;

/**
 * Receives each fix of a continuous location request, or its error.
 */
public interface ContinuousLocationListener {

    void onReceivedContinuousLocation(int provider, LocationConfig config, YZJLocation location);

    void onError(int provider, LocationConfig config, int errorCode, String reason);
}
