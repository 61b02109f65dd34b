/*
 * Returns a new FlutterApiRouter on each newInstance call, without using the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import app.flutter.FlutterApiRouter;

public class NmFeatureProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new FlutterApiRouter();
    }
}
