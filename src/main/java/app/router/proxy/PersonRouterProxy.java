/*
 * Returns a new PersonRouterHandler on each newInstance call, without using the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.galvonex.handler.PersonRouterHandler;

public class PersonRouterProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new PersonRouterHandler();
    }
}
