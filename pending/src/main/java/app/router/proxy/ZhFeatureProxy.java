/*
 * Returns a new zhfeature.ZhFeatureA on each newInstance call, without using the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;

public class ZhFeatureProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new zhfeature.ZhFeatureA();
    }
}
