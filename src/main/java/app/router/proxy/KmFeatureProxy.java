/*
 * Returns a new flutterenv.FlutterEnvironment per newInstance call, without using the context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;

public class KmFeatureProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new flutterenv.FlutterEnvironment();
    }
}
