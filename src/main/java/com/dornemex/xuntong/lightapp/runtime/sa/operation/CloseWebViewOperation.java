package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Closes the web view's screen, as "close" does.
 */
public class CloseWebViewOperation extends CloseOperation {
    public CloseWebViewOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
