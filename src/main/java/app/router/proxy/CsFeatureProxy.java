/*
 * Returns a new FeatureFlagProvider on each newInstance call, without using the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import feature.FeatureFlagProvider;

public class CsFeatureProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new FeatureFlagProvider();
    }
}
