package com.galvonex.web.ui;

import android.view.View;
import android.widget.FrameLayout;

/**
 * What the page's operations ask of the screen hosting a web view: its content view and a
 * container for full-screen content (e.g. video).
 */
public interface ParamOperationBase {
    View getWebContentView();

    FrameLayout getFullScreenContainer();
}
