/*
 * Header offset in pixels: 24 dp plus 16 sp, each converted to pixels.
 */
package com.galvonex.utils;

import android.content.Context;

import common.DensityUtils;

public class DimenUtils {

    public static int getHeaderOffset(Context context){
        return DensityUtils.dip2px(context,24)+DensityUtils.spToPx(16);
    }
}
