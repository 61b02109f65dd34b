/*
 * Keeps one progress dialog at a time in a process-wide singleton. Every show first dismisses the
 * current dialog and cancels any delayed show, then builds a new ProgressDialog on the given
 * context, either now or after a delay. The delayed variant posts its show to a main-thread
 * handler. Dismiss both removes that pending post and closes the visible dialog.
 */
package common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * The one loading dialog of the app: a spinner with an optional message. Showing another replaces
 * the one that is up.
 */
public class LoadingDialogManager {

    private static final LoadingDialogManager instance = new LoadingDialogManager();

    /**
     * Bound to the main looper, so a delayed show runs on the UI thread whichever thread scheduled
     * it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ProgressDialog dialog;
    private Runnable pending;

    public static LoadingDialogManager getInstance() {
        return instance;
    }

    public void show(Context context, String message) {
        show(context, message, true, false);
    }

    public void show(Context context, int messageId) {
        show(context, context.getString(messageId));
    }

    public void show(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, message, cancelable, canceledOnTouchOutside, null);
    }

    public void show(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside,
                     DialogInterface.OnDismissListener onDismissListener) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }

    /**
     * Shows the dialog after the delay, unless it is dismissed before, so a quick answer shows no
     * spinner.
     */
    public void show(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside, long delayMs) {
        dismiss();
        // The runnable is kept so dismiss can cancel it. When it runs, it calls the four-argument
        // show, which dismisses first and so clears pending itself.
        pending = () -> show(context, message, cancelable, canceledOnTouchOutside);
        HANDLER.postDelayed(pending, delayMs);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (pending != null) {
            HANDLER.removeCallbacks(pending);
            pending = null;
        }
        if (isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when nothing is showing, so isShowing turns false and the next show starts
        // fresh.
        dialog = null;
    }
}
