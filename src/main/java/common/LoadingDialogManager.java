package common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one loading dialog of the app: a spinner with an optional message. Showing another replaces
 * the one that is up.
 */
public class LoadingDialogManager {

    private static final LoadingDialogManager instance = new LoadingDialogManager();

    private ProgressDialog dialog;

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

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
