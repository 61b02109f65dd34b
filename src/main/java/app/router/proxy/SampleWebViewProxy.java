/*
 * Creates a new SampleWebView on each newInstance call, built with the router's context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.galvonex.web.view.SampleWebView;

public class SampleWebViewProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new SampleWebView(context);
    }
}
