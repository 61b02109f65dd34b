package webcore;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.common.provider.bridge.DefaultBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import java.util.HashMap;
import java.util.Map;

import common.ResourceUtils;

/**
 * The operation table that the web views' helpers share: call name to operation class, filled
 * once from the bridge modules (the plain table first, then the "prefix.name" one).
 */
public final class BridgeModules {
    private static Map<String, Class<? extends BaseOperation>> operations;

    private BridgeModules() {
    }

    public static synchronized Class<? extends BaseOperation> find(String name) {
        if (operations == null) {
            Map<String, Class<? extends BaseOperation>> plain = new HashMap<>();
            Map<String, Class<? extends BaseNamespacedOperation>> namespaced = new HashMap<>();
            for (IJsBridgeModule module : new IJsBridgeModule[]{new DefaultBridgeModule()}) {
                module.applyOptions(ResourceUtils.getContext());
                module.registerBaseJsOperation(plain);
                module.registerBaseOperation(namespaced);
            }
            namespaced.forEach(plain::putIfAbsent);
            operations = plain;
        }
        return operations.get(name);
    }
}
