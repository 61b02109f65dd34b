package provider;

import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;

import cache.LocationCache;

/**
 * A source of location fixes. Continuous requests are kept under a tag; stop(tag) ends one,
 * stop() ends them all.
 */
public interface LocationProvider {

    String getName();

    LocationProvider bindCache(LocationCache cache);

    void startOnce(LocationConfig config, OnceLocationListener listener);

    void startContinuous(String tag, LocationConfig config, ContinuousLocationListener listener);

    void stop(String tag);

    void stop();
}
