/*
 * LinearLayoutManager whose smoothScrollToPosition uses a slower LinearSmoothScroller and caps the
 * time computed for any one distance.
 */
package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SAScrollLayoutManager extends LinearLayoutManager {

    public SAScrollLayoutManager(Context context, int orientation,
                                 boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {

        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Any distance over 800 px is treated as 800 px, so long jumps take no longer than
                // an 800 px scroll. At 480 dpi that is about 800 × 100 / 480 ≈ 167 ms.
                if (dx > 800) {
                    dx = 800;
                }
                return super.calculateTimeForScrolling(dx);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives 100 ms per inch, four times slower than the default 25. At 480 dpi, for
                // example, each pixel takes about 0.21 ms.
                return 100f / displayMetrics.densityDpi;
            }
        };

        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
