package com.melvenix.android.util;

import android.view.View;

/**
 * Counts a view's taps that follow each other within a time window: each tap is told at once, and
 * when no tap follows within the window the count ends.
 */
public class ClickCounter {

    public interface OnClickCountListener {
        void onClickCount(View v, int times);

        void onClickEnd(View v, int times);
    }

    /** Counts this tap of the view: call it from the view's click listener. */
    public static void listen(final View v, long windowMs, final OnClickCountListener listener) {
        int[] count = (int[]) v.getTag(com.ten.cyzj.R.id.click_counter);
        if (count == null) {
            count = new int[1];
            v.setTag(com.ten.cyzj.R.id.click_counter, count);
        }
        final int[] taps = count;
        taps[0]++;
        listener.onClickCount(v, taps[0]);
        final int now = taps[0];
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (taps[0] == now) {
                    taps[0] = 0;
                    listener.onClickEnd(v, now);
                }
            }
        }, windowMs);
    }
}
