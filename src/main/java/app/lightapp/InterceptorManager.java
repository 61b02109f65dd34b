package app.lightapp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.intercept.UrlInterceptor;

/**
 * The URL interceptors of a web client, asked in the order they were added.
 */
public class InterceptorManager {
    private final List<UrlInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public void addInterceptor(UrlInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    public <WRR> WRR intercept(String url, RequestAdapter<WRR> adapter) {
        for (UrlInterceptor interceptor : interceptors) {
            WRR result = interceptor.intercept(url, adapter);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
