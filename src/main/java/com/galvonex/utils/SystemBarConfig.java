package com.galvonex.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * How a screen wants its status bar: its colour, dark icons (style 1 or dark mode) or light ones, and whether
 * the content is drawn under it.
 */
public class SystemBarConfig {
    private int style;
    private int color;
    private boolean translucent;
    private boolean darkMode;

    public void setStyle(int style) {
        this.style = style;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
    }

    /** Dark icons on the status bar, whatever the style. */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void apply(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int flags = 0;
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (style == 1 || darkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
