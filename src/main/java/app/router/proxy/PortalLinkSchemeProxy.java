/*
 * Builds a fresh PortalLinkSchemeDelegate for the router on each newInstance call, without using
 * the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.galvonex.portal.delegate.PortalLinkSchemeDelegate;

public class PortalLinkSchemeProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new PortalLinkSchemeDelegate();
    }
}
