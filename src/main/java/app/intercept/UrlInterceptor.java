package app.intercept;

import app.lightapp.RequestAdapter;

/**
 * Answers a web view's request for a URL itself, or returns null to let the web view load it.
 */
public interface UrlInterceptor {
    <WRR> WRR intercept(String url, RequestAdapter<WRR> adapter);
}
