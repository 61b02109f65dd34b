package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Base of the operations that answer through invoke.
 */
public abstract class BaseBridgeAction extends BaseOperation {
    public BaseBridgeAction(Activity activity, Object... args) {
        super(activity, args);
    }
}
