/*
 * Runs a continuous location session on the shared LocationHelper under a fixed tag and passes
 * each fix or error to the LocationCallback. Atomic flags track the session: started keeps
 * startIfIdle from starting twice, received records that a fix or error arrived, and restored
 * turns on snapping fixes onto the configured GPS ranges. A main-thread handler logs when no fix
 * arrives within six seconds and clears restored sixty seconds after restoreLocation. The latest
 * fix is kept in an AtomicReference, and getLastLocation hands it out only while it is fresh.
 */
package com.galvonex.attendance.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps2d.model.LatLng;
import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.util.AttendLocationReporter;
import com.galvonex.attendance.util.GpsRangeUtils;
import com.galvonex.attendance.viewmodel.SAttendHomeViewModel;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.ContinuousLocationListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import location.convert.LocationUtils;
import app.location.LocationHelper;
import logging.Logger;

/**
 * @description: 智能考勤 只负责定位
 */
public class SALocationProvider {
    private static final String TAG = "SALocationProvider";
    private final LocationCallback listener;
    private final AtomicReference<YZJLocation> location = new AtomicReference<>();
    private final AtomicBoolean locating = new AtomicBoolean(false);
    private final AtomicBoolean received = new AtomicBoolean(false);
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final AtomicBoolean restored = new AtomicBoolean(false);
    /**
     * Messages 100 and 101 only log; 103 closes the snap window opened by restoreLocation.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    Logger.e(TAG, "location force time out.");
                    break;
                case 101:
                    Logger.e(TAG, "location gps restart.");
                    break;
                case 103:
                    Logger.e(TAG, "restore loc .");
                    restored.set(false);
                    break;
            }
        }
    };

    public SALocationProvider(LocationCallback listener) {
        this.listener = listener;
    }

    /**
     * Snaps the fix in place onto the configured GPS ranges, but only when the callback is the
     * SAttendHomeViewModel, whose config helper supplies the ranges. Otherwise the location is
     * left untouched.
     */
    private void convertLocation(YZJLocation _location) {
        if (_location == null) {
            return;
        }
        LatLng original = new LatLng(_location.getLatitude(), _location.getLongitude());

        if (listener != null && listener instanceof SAttendHomeViewModel) {
            List<SAGpsRange> gpsRanges = ((SAttendHomeViewModel) listener).getConfigHelper().getGpsRanges();
            LatLng latLng = GpsRangeUtils.snapToGpsRange(gpsRanges, original, null, false);
            _location.setLocation(latLng.latitude, latLng.longitude);
        }

    }

    private void startLocating() {
        started.set(true);
        received.set(false);
        handler.removeMessages(100);
        // The six-second timeout message only logs and does not stop locating.
        handler.sendEmptyMessageDelayed(100,6*1000);
        LocationConfig config = LocationConfig.getDefaultContinuous();
        config.setCheckGlobalLocPerm(true);
        config.setThirdLocType(1);
        LocationHelper.getInstance().startContinuous("SmartAttendHomePage", config, new ContinuousLocationListener() {
            @Override
            public void onReceivedContinuousLocation(int provider, LocationConfig config, YZJLocation location) {
                Logger.e(TAG, "onReceivedContinuousLocation: " + location.toString());
                if (handler.hasMessages(100)) {
                    handler.removeMessages(100);
                }
                // Stamps the fix with the device clock on receipt; getLastLocation measures its
                // 30-second freshness from this time.
                location.setTime(System.currentTimeMillis());
                // Snapping happens before the fix is stored and forwarded, so inside the restore
                // window both the stored fix and the listener see the snapped coordinates.
                if (isRestored())
                    convertLocation(location);
                SALocationProvider.this.location.set(location);
                received.set(true);
                AttendLocationReporter.reportLocationIfDue(provider, true, location, 0, null);
                if (listener != null) {
                    listener.onLocationReceived(provider, config, location);
                }
            }

            @Override
            public void onError(int provider, LocationConfig config, int errorCode, String reason) {
                // An error also counts as received, so isReceived means locating has answered, not
                // that a fix exists.
                received.set(true);
                Logger.e(TAG, "onError: errCode=" + errorCode + ",reason=" + reason);
                if (listener != null) {
                    listener.onLocationError(provider, config, errorCode, reason);
                }
            }
        });
    }

    /**
     * reset must run before startIfIdle, because startIfIdle starts only while started is false.
     */
    public void restart() {
        LocationHelper.getInstance().stop();
        reset();
        startIfIdle();
    }

    /**
     * Returns null for an invalid fix. It also returns null for a fix more than 30000 ms old or
     * when location readiness is lost, and in those two cases it clears the stored fix, so later
     * calls return null until a new fix arrives.
     */
    public YZJLocation getLastLocation() {
        YZJLocation current = location.get();
        if (!LocationUtils.isValidLocation(current)) {
            return null;
        }
        boolean locExpired = System.currentTimeMillis() - current.getTime() > 1000 * 30;
        boolean locOutOfReady = !LocationUtils.isLocationReady();
        if (locExpired || locOutOfReady) {
            location.set(null);
            current = null;
        }
        return current;
    }

    public boolean isReceived() {
        return received.get();
    }

    public boolean isRestored() {
        return restored.get();
    }

    /**
     * Unlike reset, also removes every pending handler message, so neither the timeout log nor the
     * end of the snap window fires afterwards.
     */
    public void stop() {
        LocationHelper.getInstance().stop();
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens a 60-second snap window and snaps the stored fix at once. If that fix is valid and the
     * callback is the view model, it is published as a ClockLocResult through setValue, which
     * LiveData requires on the main thread. Calling again restarts the 60 seconds.
     */
    public void restoreLocation() {
        restored.set(true);
        convertLocation(this.location.get());
        if (LocationUtils.isValidLocation(this.location.get()))
            if (listener != null && listener instanceof SAttendHomeViewModel) {
                ClockLocResult locResult = new ClockLocResult(this.location.get());
                ((SAttendHomeViewModel) listener).getClockResultHolder().getClockLocResultData().setValue(locResult);
            }
        handler.removeMessages(103);
        handler.sendEmptyMessageDelayed(103, 60 * 1000);
    }

    /**
     * Starts only when no session has started since the last reset, so repeated calls do nothing.
     */
    public void startIfIdle() {
        if (!started.get()) {
            startLocating();
        }
    }

    /**
     * Clears every flag, including restored, so a reset ends the snap window early; the stored
     * last location is kept.
     */
    public void reset() {
        locating.set(false);
        started.set(false);
        received.set(false);
        restored.set(false);
        LocationHelper.getInstance().stopByTag("SmartAttendHomePage");
    }

    public interface LocationCallback {
        void onLocationReceived(int type, LocationConfig config, YZJLocation location);

        void onLocationError(int type, LocationConfig config, int errCode, String msg);
    }


}
