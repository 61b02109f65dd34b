package com.galvonex.attendance.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the attendance screens' dialogs, which a screen keeps one of at a time.
 */
public class SADialogBase extends Dialog {
    public SADialogBase(Context context) {
        super(context);
    }
}
