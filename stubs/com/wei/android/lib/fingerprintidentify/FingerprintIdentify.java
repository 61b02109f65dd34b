package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import ef.FingerprintListener;

/**
 * Stand-in for the fingerprint library, under the app build's method names (b init, c whether the
 * device can identify, d start identifying with a number of tries, a cancel), over the platform's
 * FingerprintManager.
 */
public class FingerprintIdentify {
    private final Context context;
    private FingerprintManager manager;
    private CancellationSignal cancel;

    public FingerprintIdentify(Context context) {
        this.context = context;
    }

    public void b() {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public boolean c() {
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public void d(final int maxTimes, final FingerprintListener.Callback callback) {
        if (!c()) {
            callback.onStartFailed();
            return;
        }
        cancel = new CancellationSignal();
        manager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
            private int tries;

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                if (++tries >= maxTimes) {
                    a();
                    callback.onFailed(false);
                } else {
                    callback.onNotMatch(maxTimes - tries);
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    callback.onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT);
                }
            }
        }, null);
    }

    public void a() {
        if (cancel != null) {
            cancel.cancel();
            cancel = null;
        }
    }
}
