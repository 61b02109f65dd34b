package com.galvonex.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.galvonex.utils.dialog.MyDialogBase;

/**
 * Dialog参数
 */
class CommonDialog$BuilderParams {
    final Context context;
    CharSequence message;
    CharSequence title;
    CharSequence okText;
    MyDialogBase.DialogClickListener okListener;
    CharSequence cancelText;
    MyDialogBase.DialogClickListener cancelListener;
    DialogInterface.OnCancelListener onCancelListener;
    DialogInterface.OnDismissListener onDismissListener;
    DialogInterface.OnKeyListener onKeyListener;
    /**
     * Dialogs are cancelable unless told otherwise.
     */
    boolean cancelable = true;
    /**
     * Boxed so that null means "not set". create() treats null differently from false.
     */
    Boolean canceledOnTouchOutside;

    public CommonDialog$BuilderParams(Context context) {
        this.context = context;
    }
}
