package com.galvonex.meeting.live.util;

import android.view.View;

import common.ClickUtils;

/**
 * Binds a click on a view to a listener, taking a quick second tap on the same view as one.
 */
public class ClickBinder {

    public interface ClickListener {
        void onClick();
    }

    /** The view of that id under root. */
    public static void bind(View root, int id, ClickListener listener) {
        bind(root.findViewById(id), listener);
    }

    public static void bind(View view, final ClickListener listener) {
        final long[] lastClickTime = {Long.MIN_VALUE / 2}; // never tapped yet
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isRepeatedClick(lastClickTime, true)) {
                    listener.onClick();
                }
            }
        });
    }
}
