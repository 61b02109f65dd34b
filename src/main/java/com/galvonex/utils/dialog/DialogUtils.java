package com.galvonex.utils.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ten.cyzj.R;

/**
 * Shows the app's dialogs, and tells whether a screen can still show one.
 */
public class DialogUtils {

    /**
     * True when the activity is gone or going, so no dialog should be shown on it.
     */
    public static boolean isFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * A dialog with a title, a message, a cancel button on the left and a confirm button on the
     * right; either button closes it, then tells its listener.
     */
    public static MyDialogBtnNormal showConfirmDialog(Activity activity, String title, String message,
                                                      String cancelText, MyDialogBase.DialogClickListener cancelListener,
                                                      String okText, MyDialogBase.DialogClickListener okListener) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        dialog.setDialogContent(title, message, cancelText, cancelListener, null, null, okText, okListener);
        dialog.show();
        return dialog;
    }

    /** The same, and whether back and a tap outside close it. */
    public static MyDialogBtnNormal showConfirmDialog(Activity activity, String title, String message,
                                                      String cancelText, MyDialogBase.DialogClickListener cancelListener,
                                                      String okText, MyDialogBase.DialogClickListener okListener,
                                                      boolean cancelable, boolean canceledOnTouchOutside) {
        MyDialogBtnNormal dialog = showConfirmDialog(activity, title, message, cancelText, cancelListener, okText, okListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * A dialog with a title, a message and one button, which closes it and then tells its
     * listener; whether back and a tap outside close it.
     */
    public static MyDialogBtnNormal showOneButtonDialog(Activity activity, String title, String message, String buttonText,
                                                        MyDialogBase.DialogClickListener listener, boolean cancelable,
                                                        boolean canceledOnTouchOutside) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        dialog.setDialogContent(title, message, null, null, buttonText, listener, null, null);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /**
     * A dialog, not yet shown, with an icon over the message and one button, which closes it and
     * then tells its listener; whether back and a tap outside close it.
     */
    public static MyDialogBtnNormal createIconDialog(Activity activity, int iconRes, String message, String buttonText,
                                                     MyDialogBase.DialogClickListener listener, boolean cancelable,
                                                     boolean canceledOnTouchOutside) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        dialog.setDialogContent(null, message, null, null, buttonText, listener, null, null);
        ((TextView) dialog.findViewById(R.id.mydialog_content)).setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /**
     * A dialog, not yet shown, that asks for a password under its title and message; the confirm
     * button carries what was typed as its tag when its listener is told.
     */
    public static MyDialogBtnNormal createPasswordDialog(Activity activity, String title, String message, String hint,
                                                         String cancelText, MyDialogBase.DialogClickListener cancelListener,
                                                         String okText, MyDialogBase.DialogClickListener okListener) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        EditText input = dialog.findViewById(R.id.mydialog_input);
        input.setVisibility(View.VISIBLE);
        input.setHint(hint);
        dialog.setDialogContent(title, message, cancelText, cancelListener, null, null, okText, v -> {
            v.setTag(input.getText().toString());
            okListener.onClick(v);
        });
        return dialog;
    }

    /** A dialog with a message and one button, which closes it, then tells its listener. */
    public static MyDialogBtnNormal showTipDialog(Activity activity, String message, String buttonText,
                                                  MyDialogBase.DialogClickListener listener) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        dialog.setDialogContent(null, message, null, null, buttonText, listener, null, null);
        dialog.show();
        return dialog;
    }
}
