/*
 * Keeps one process-wide location manager that routes requests to one of two providers chosen by
 * an integer location type. A type of 1 selects LocationProviderHub and any other value selects
 * DefaultLocationProvider, with both bound to the same LocationCache. Each start call first runs
 * applyConfig to settle the type, then starts on the provider that type selects. Diagnostics and
 * type changes go to a single installed LocationCallback, and every notification is skipped while
 * none is installed.
 */
package app.location;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;
import com.galvonex.location.listener.OnceLocationListener;

import java.util.concurrent.atomic.AtomicInteger;

import cache.LocationCache;
import lbs.LocationCallback;
import location.convert.LocationUtils;
import logging.Logger;
import provider.DefaultLocationProvider;
import provider.LocationProvider;
import provider.LocationProviderHub;

public class LocationHelper {

    private static final Object LOCATION_MANAGER_LOCK = new Object();
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile LocationHelper instance;

    /**
     * Atomic, so the static getter and setter can read and replace the type from any thread.
     */
    private final AtomicInteger locType = new AtomicInteger(2);
    private LocationCallback listener;
    private final LocationCache cache;

    private LocationHelper() {
        cache = new LocationCache();
        // No listener can be installed before the instance exists, so construction always starts
        // at type 2.
        int newLocType = resolveLocType();
        locType.set(newLocType);
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LOCATION_MANAGER_LOCK) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public static int getLocType() {
        return getInstance().locType.get();
    }

    public static String getProviderName() {
        return getInstance().getProvider().getName();
    }

    private LocationProvider getProvider() {
        if (locType.get() == 1) {
            // The shared cache is bound on every lookup, so either provider reads and writes the
            // same last locations.
            return LocationProviderHub.getInstance().bindCache(cache);
        }
        return DefaultLocationProvider.getInstance().bindCache(cache);
    }

    public static void installListener(LocationCallback callback) {
        getInstance().setListener(callback);
    }

    private void release() {
        Logger.info("YZJ_LBS", "location manager onRelease: >>> ");
        LocationProvider provider = getProvider();
        if (provider != null) {
            // Tagged requests are closed with CLOSE_ALL first, then the untagged stop follows.
            provider.stop("CLOSE_ALL");
            provider.stop();
        }
    }

    private void applyConfig(LocationConfig config) {
        int thirdLocType = 0;

        // Only a positive value other than 3 survives. For example, config type 1 stays 1, while a
        // null config with a listener mode of 3 becomes 2, as does a listener mode of 0.
        if (config != null && config.getThirdLocType() > 0) {
            thirdLocType = config.getThirdLocType();
        }

        if (thirdLocType == 0) {
            thirdLocType = resolveLocType();
        }
        if (thirdLocType <= 0 || thirdLocType == 3) {
            thirdLocType = 2;
        }
        locType.set(thirdLocType);
        notifyLog("--定位选择:" + LocationUtils.getProviderName(thirdLocType));
        notifyProviderSelected(thirdLocType);
    }

    private int resolveLocType() {
        if (listener != null && listener.getLocationMode() > 0) {
            return listener.getLocationMode();
        }
        return 2;
    }

    private void notifyLocTypeChanged(int locType) {
        if (listener != null) {
            listener.saveLocationType(locType);
        }
    }

    public static void updateAccuracy(int provider, int accuracy) {
        getInstance().notifyAccuracy(provider, accuracy);
    }

    /**
     * Accuracy updates are forwarded to the listener's logLocateFailure.
     */
    private void notifyAccuracy(int provider, int accuracy) {
        if (listener != null) {
            listener.logLocateFailure(provider, accuracy);
        }
    }

    private void notifyProviderSelected(int locProvider) {
        if (listener != null) {
            listener.onLocatorStateChanged(locProvider);
        }
    }

    private void notifyLocation(int provider, String tag, boolean isSuccess, YZJLocation location, int errType, String errMsg) {
        if (listener != null) {
            listener.logLocationSelected(provider, tag, isSuccess, location, errType, errMsg);
        }
    }

    private void setListener(LocationCallback callback) {
        this.listener = callback;
    }

    public static void setLocType(int value) {
        LocationHelper manager = getInstance();
        // Releasing before the type is replaced means getProvider inside release still returns the
        // provider that was in use.
        if (manager.locType.get() != value) {
            manager.release();
        }
        manager.locType.set(value);
        manager.notifyLocTypeChanged(value);
    }

    public static void publishLocation(int provider, String tag, boolean isSuccess, YZJLocation location, int errType, String errMsg) {
        getInstance().notifyLocation(provider, tag, isSuccess, location, errType, errMsg);
    }

    private void notifyLog(String message) {
        if (listener != null) {
            listener.logMessage(message);
        }
    }

    public YZJLocation getLastLocation() {
        return cache.getLastLocation();
    }

    public YZJLocation getLastCacheLocation() {
        return cache.getLastCacheLocation();
    }

    public void startContinuous(String tag, LocationConfig config, ContinuousLocationListener listener) {
        applyConfig(config);
        // The provider is looked up after applyConfig, so it matches the type just chosen.
        getProvider().startContinuous(tag, config, listener);
    }

    public void startOnce(LocationConfig config, OnceLocationListener listener) {
        applyConfig(config);
        getProvider().startOnce(config, listener);
    }

    public void startOnceDefault(OnceLocationListener listener) {
        // getDefaultOnce supplies the config, which then goes through the same type selection as
        // any other.
        startOnce(LocationConfig.getDefaultOnce(), listener);
    }

    public void stopAll() {
        // Same sequence as release, without the log entry.
        getProvider().stop("CLOSE_ALL");
        getProvider().stop();
    }

    public void stopByTag(String tag) {
        // The tag may have started under the other type, before a config switched it.
        LocationProviderHub.getInstance().stop(tag);
        DefaultLocationProvider.getInstance().stop(tag);
    }

    public void stop() {
        getProvider().stop();
    }

}
