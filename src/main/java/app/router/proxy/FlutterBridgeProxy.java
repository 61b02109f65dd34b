/*
 * Builds a fresh FlutterBridgeService for the router on each newInstance call, without using the
 * given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.galvonex.service.provider.flutter.FlutterBridgeService;

public class FlutterBridgeProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new FlutterBridgeService();
    }
}
