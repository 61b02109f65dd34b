package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * Base of the operations that work on a host object handed in among the args.
 */
public abstract class ParamOperationBase extends BaseOperation {
    public ParamOperationBase(Activity activity, Object... args) {
        super(activity, args);
    }
}
