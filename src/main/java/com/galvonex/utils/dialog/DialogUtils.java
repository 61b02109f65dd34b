package com.galvonex.utils.dialog;

import android.app.Activity;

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

    /** A dialog with a message and one button, which closes it, then tells its listener. */
    public static MyDialogBtnNormal showTipDialog(Activity activity, String message, String buttonText,
                                                  MyDialogBase.DialogClickListener listener) {
        MyDialogBtnNormal dialog = new MyDialogBtnNormal(activity);
        dialog.setDialogContent(null, message, null, null, buttonText, listener, null, null);
        dialog.show();
        return dialog;
    }
}
