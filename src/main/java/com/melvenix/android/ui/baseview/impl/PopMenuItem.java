package com.melvenix.android.ui.baseview.impl;

/**
 * An item of a drop-down menu: its title's string id and its icon (0 for none).
 */
public class PopMenuItem {
    public final int titleResId;
    public final int iconResId;

    public PopMenuItem(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }
}
