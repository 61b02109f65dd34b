package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Base of the operations that answer through handle.
 */
public abstract class Operation extends BaseOperation {
    public Operation(Activity activity, Object... args) {
        super(activity, args);
    }
}
