package com.dornemex.xuntong.lightapp.runtime.sa.operation.callback;

/**
 * The screen that an operation reports its result to.
 */
public interface OperationHost {
    void handleResult(Object result);
}
