/*
 * Wraps Toast.makeText and show for either text or a string resource id, short by default. The
 * aliases either funnel into the three show overloads or call makeText directly. The variants
 * without a Context use the application context from ResourceUtils.
 */
package common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration goes to Toast unchanged.
     */
    public static void show(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * An int argument selects this overload, so the value is looked up as a string resource rather
     * than shown as a number.
     */
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /**
     * With no Context parameter, ResourceUtils.getContext supplies the application context, which
     * can be null.
     */
    public static void showToast(int resId) {
        show(ResourceUtils.getContext(), resId);
    }

    public static void showToastText(CharSequence text) {
        show(ResourceUtils.getContext(), text);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastRes(int resId) {
        show(ResourceUtils.getContext(), resId);
    }

    public static void showResource(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showGlobal(int resId) {
        show(ResourceUtils.getContext(), resId);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showWithDuration(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
