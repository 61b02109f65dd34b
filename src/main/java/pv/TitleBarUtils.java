package pv;

import android.content.Context;
import android.view.View;

import common.DensityUtils;

import screen.ScreenUtils;

/**
 * Sizes of a screen's top bar.
 */
public class TitleBarUtils {

    private static final float TITLE_BAR_HEIGHT_DP = 44;

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    public static int getTitleBarHeight(Context context) {
        return DensityUtils.dip2px(context, TITLE_BAR_HEIGHT_DP);
    }

    /**
     * Gives the bar room for the status bar above its content.
     */
    public static void applyStatusBarPadding(View bar) {
        bar.setPadding(bar.getPaddingLeft(), bar.getPaddingTop() + ScreenUtils.getStatusBarHeight(bar.getContext()),
                bar.getPaddingRight(), bar.getPaddingBottom());
    }
}
