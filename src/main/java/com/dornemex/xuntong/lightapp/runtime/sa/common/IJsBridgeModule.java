package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.Map;

/**
 * A table of JS bridge operations: call name to the class that handles it.
 */
public interface IJsBridgeModule {
    void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> registerMap);

    void registerBaseOperation(Map<String, Class<? extends BaseNamespacedOperation>> registerMap);

    void applyOptions(Context context);
}
