/*
 * Serves one-off and continuous fixes from Android's LocationManager. Every fix passes through
 * received, which turns it into a YZJLocation and puts it in the bound cache if one is set.
 * Continuous requests live in a map by tag so they can be unregistered later, and starting a tag
 * first stops its earlier request. The shared instance serves type 2, and a subclass reuses the
 * same logic for type 1.
 */
package provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;

import java.util.HashMap;
import java.util.Map;

import cache.LocationCache;
import hj.AppContext;
import location.convert.LocationUtils;

/**
 * Location type 2. Its map SDK can't be had here, so the fixes come from the system's location
 * service (GPS when it is on, else the network). Errors: 2 no permission or location off, 5 no fix.
 */
public class DefaultLocationProvider implements LocationProvider {

    /**
     * The constructor is package-private, so a subclass can reuse this logic under another type
     * number.
     */
    private static final DefaultLocationProvider INSTANCE = new DefaultLocationProvider(2);

    /** The interval of continuous locating, in ms. */
    private static final long INTERVAL = 1000;

    private final int type;
    /**
     * Maps each tag to its current listener, which is either registered with the system or, while
     * location is not ready, waiting for a retry that checks it is still the one stored.
     */
    private final Map<String, LocationListener> continuous = new HashMap<>();
    private LocationCache cache;

    DefaultLocationProvider(int type) {
        this.type = type;
    }

    public static DefaultLocationProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return LocationUtils.getProviderName(type);
    }

    @Override
    public LocationProvider bindCache(LocationCache cache) {
        this.cache = cache;
        return this;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startOnce(final LocationConfig config, final OnceLocationListener listener) {
        if (!LocationUtils.isLocationReady()) {
            listener.onError(type, config, 2, "location unavailable");
            return;
        }
        LocationManager manager = manager();
        // A cached last known fix answers at once. Only when there is none is an update requested,
        // and that listener unregisters itself on its first fix.
        Location last = manager.getLastKnownLocation(source(manager));
        if (last != null) {
            listener.onReceivedOnceLocation(type, config, received(last));
            return;
        }
        manager.requestLocationUpdates(source(manager), 0, 0, new LocationAdapter() {
            @Override
            public void onLocationChanged(Location location) {
                manager().removeUpdates(this);
                listener.onReceivedOnceLocation(type, config, received(location));
            }
        }, Looper.getMainLooper());
    }

    @SuppressLint("MissingPermission")
    @Override
    public void startContinuous(final String tag, final LocationConfig config, final ContinuousLocationListener listener) {
        // Stopping first keeps one registration per tag, so restarting a tag doesn't leave its old
        // listener still receiving fixes.
        stop(tag);
        final LocationListener updates = new LocationAdapter() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onReceivedContinuousLocation(type, config, received(location));
            }
        };
        continuous.put(tag, updates);
        if (!LocationUtils.isLocationReady()) {
            // As the device's service does, the failure is reported again at the interval until the
            // request is stopped; once location is ready, the request goes on with fixes.
            listener.onError(type, config, 2, "location unavailable");
            // The retry goes ahead only while the map still holds this exact listener under the
            // tag. A stop removes it and a newer start replaces it, and either one ends the retry
            // loop.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (continuous.get(tag) == updates) {
                    startContinuous(tag, config, listener);
                }
            }, INTERVAL);
            return;
        }
        manager().requestLocationUpdates(source(manager()), INTERVAL, 0, updates, Looper.getMainLooper());
    }

    @Override
    public void stop(String tag) {
        LocationListener updates = continuous.remove(tag);
        if (updates != null) {
            manager().removeUpdates(updates);
        }
    }

    @Override
    public void stop() {
        // Unregisters every stored listener, including those waiting on a retry, then clears the
        // map so that pending retries find no match and stop.
        for (LocationListener updates : continuous.values()) {
            manager().removeUpdates(updates);
        }
        continuous.clear();
    }

    private YZJLocation received(Location fix) {
        // Latitude, longitude, accuracy and fix time are copied; other fields of the fix are not.
        YZJLocation location = new YZJLocation(fix.getLatitude(), fix.getLongitude());
        location.setAccuracy(fix.getAccuracy());
        location.setTime(fix.getTime());
        if (cache != null) {
            cache.put(location);
        }
        return location;
    }

    private static LocationManager manager() {
        return (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Chosen again on each call, so a request made after GPS is turned on uses GPS.
     */
    private static String source(LocationManager manager) {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
    }

    /**
     * Gives empty bodies to the other listener callbacks, so each request listener overrides only
     * onLocationChanged.
     */
    private abstract static class LocationAdapter implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
