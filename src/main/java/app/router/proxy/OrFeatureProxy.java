/*
 * Returns a new AppCenterProvider on each newInstance call, without using the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import app.appcenter2.AppCenterProvider;

public class OrFeatureProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new AppCenterProvider();
    }
}
