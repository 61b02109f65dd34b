package com.galvonex.utils;

import android.view.View;

public class ClickUtils {
    private static final long REPEAT_MS = 500;

    /** Runs the action on a tap; a second tap within half a second is dropped. */
    public static void setClickRunnable(View view, Runnable action) {
        long[] last = {-REPEAT_MS};
        view.setOnClickListener(v -> {
            long now = android.os.SystemClock.elapsedRealtime();
            if (now - last[0] >= REPEAT_MS) {
                last[0] = now;
                action.run();
            }
        });
    }
}
