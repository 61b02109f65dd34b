/*
 * Combines the web view listener and error-listener owner contracts with URL interceptor
 * registration; WebViewCallbackProvider lets a holder hand out its callback.
 */
package app.webview;

import app.intercept.UrlInterceptor;
import app.weberror.WebErrorListener;

public interface WebViewCallback extends WebViewListener, WebErrorListener.Owner {
    void addUrlInterceptor(UrlInterceptor interceptor);

    interface WebViewCallbackProvider {
        WebViewCallback getCallback();


    }
}
