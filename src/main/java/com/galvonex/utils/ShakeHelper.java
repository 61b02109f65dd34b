/*
 * Runs a view's click action at most once per half second.
 */
package com.galvonex.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click handling that ignores repeated taps within half a second ("shake").
 */
public class ShakeHelper {
    private static final long INTERVAL_MS = 500;

    public static void bindShake(View view, final Runnable onClick) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starts at minus the interval, so the first tap always passes, even right after boot.
            private long last = -INTERVAL_MS;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // Skipped taps don't move last, so taps every 300 ms fire at t, t+600 and t+1200.
                if (now - last >= INTERVAL_MS) {
                    last = now;
                    onClick.run();
                }
            }
        });
    }
}
