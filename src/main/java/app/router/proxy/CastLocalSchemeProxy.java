/*
 * Returns a new CastLocalSchemeDelegate on each newInstance call, without using the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.galvonex.cast.delegate.CastLocalSchemeDelegate;

public class CastLocalSchemeProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new CastLocalSchemeDelegate();
    }
}
