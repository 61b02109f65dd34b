package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Base of the operations registered under a "prefix.name" call name.
 */
public abstract class BaseNamespacedOperation extends BaseOperation {
    public BaseNamespacedOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
