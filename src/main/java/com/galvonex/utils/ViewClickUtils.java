package com.galvonex.utils;

import android.view.View;

import kotlin.Unit;

/** A view's click action that a quick second tap does not run twice (through ViewClicks). */
public class ViewClickUtils {

    public static void setOnClick(View view, Runnable action) {
        ViewClicks.bind(view, () -> {
            action.run();
            return Unit.INSTANCE;
        });
    }
}
