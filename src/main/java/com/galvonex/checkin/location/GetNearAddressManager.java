package com.galvonex.checkin.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;

import app.location.LocationHelper;

/**
 * Locates the device once for a screen and hands the fix to the callback; when no fix comes within
 * the timeout (ms), or the screen has gone, the location fails.
 */
public class GetNearAddressManager {
    private final Activity activity;
    private final NearAddressCallback callback;
    private final long timeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean answered;

    public GetNearAddressManager(Activity activity, NearAddressCallback callback, long timeout) {
        this.activity = activity;
        this.callback = callback;
        this.timeout = timeout;
    }

    /**
     * The page's wishes (high accuracy, offline fixes, the map service's check, near addresses);
     * the one-off fix takes the app's location settings, as the other page locations do.
     */
    public GetNearAddressManager setOptions(boolean highAccuracy, boolean offline, boolean maprestVerify, boolean nearAddress) {
        return this;
    }

    public void start() {
        handler.postDelayed(() -> fail(-1, "timeout"), timeout);
        LocationHelper.getInstance().startOnceDefault(new OnceLocationListener() {
            @Override
            public void onReceivedOnceLocation(int provider, LocationConfig config, YZJLocation location) {
                handler.post(() -> {
                    if (!answered && !activity.isFinishing()) {
                        answered = true;
                        callback.onLocationReceived(location, 0);
                    }
                });
            }

            @Override
            public void onError(int provider, LocationConfig config, int errorCode, String reason) {
                handler.post(() -> fail(errorCode, reason));
            }
        });
    }

    private void fail(int errorCode, String reason) {
        if (!answered) {
            answered = true;
            callback.onLocationFailed(errorCode, reason, 0);
        }
    }
}
