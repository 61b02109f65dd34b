package com.galvonex.utils;

import android.util.DisplayMetrics;

import common.ResourceUtils;

/**
 * Column counts of app grids for the screen's width.
 */
public class LayoutUtils {

    /**
     * Apps in a row of a workbench page: one per 90dp of width, at least 4.
     */
    public static int pageColumns() {
        DisplayMetrics metrics = ResourceUtils.getContext().getResources().getDisplayMetrics();
        return Math.max(4, (int) (metrics.widthPixels / metrics.density / 90));
    }
}
