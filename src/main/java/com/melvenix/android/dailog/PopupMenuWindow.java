package com.melvenix.android.dailog;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The menu that drops from a title bar's pop-up button.
 */
public class PopupMenuWindow extends PopupWindow {
    public PopupMenuWindow(Context context) {
        super(context);
    }
}
