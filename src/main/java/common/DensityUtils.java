package common;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts between dp and pixels, and gives the screen's size in pixels.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * At the device's own density.
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * At the device's own scaled density, so the user's font size counts.
     */
    public static int spToPx(float sp) {
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }

    public static float pxToDp(float density, float px) {
        return px / density;
    }

    /**
     * The dp for the device: the first value on a screen at least 360dp wide, the second on a
     * narrower one.
     */
    public static int dp2pxAdaptive(Context context, float dp, float narrowDp) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return dip2px(context, metrics.widthPixels / metrics.density >= 360 ? dp : narrowDp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
