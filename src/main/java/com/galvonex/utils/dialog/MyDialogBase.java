package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Base of the app's dialogs, whose buttons report to a DialogClickListener.
 */
public class MyDialogBase extends Dialog {

    public interface DialogClickListener {
        void onClick(View v);
    }

    public MyDialogBase(Context context) {
        super(context);
    }
}
