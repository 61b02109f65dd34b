/*
 * Creates a new CastIconView on each newInstance call, built with the context the router passes
 * in.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.galvonex.cast.widget.CastIconView;

public class CastIconViewProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new CastIconView(context);
    }
}
