package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that rises from the bottom of the screen.
 */
public class DialogBottom extends Dialog {
    public DialogBottom(Context context) {
        super(context);
    }
}
