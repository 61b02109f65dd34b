package com.wei.android.lib.fingerprintidentify.base;

/**
 * Stand-in for the fingerprint library's base, whose IdentifyListener hears an identification.
 */
public interface BaseFingerprint {

    interface IdentifyListener {
        void onSucceeded();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailed();
    }
}
