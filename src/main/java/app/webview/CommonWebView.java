/*
 * Extends the base client with two hooks: onReceiveError still reports through the base class and
 * then may notify a WebErrorListener, and request interception falls through to interceptors added
 * at runtime via addUrlInterceptor once the base chain returns null.
 */
package app.webview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.intercept.UrlInterceptor;
import app.lightapp.InterceptorManager;
import app.lightapp.MiniAppLogger;
import app.lightapp.RequestAdapter;
import logging.Logger;
import app.weberror.WebErrorListener;

/**
 * 公共WebView客户端，在BaseWebViewClient的基础上增加错误回调和URL拦截
 */

public class CommonWebView<T extends View> extends BaseWebViewClient<T> implements WebViewCallback {

    private static final String TAG2 = "a";
    private WebErrorListener callback;
    /**
     * Interceptors added here are consulted only after RequestHandler and ResourceInterceptor both
     * decline.
     */
    private InterceptorManager urlInterceptor = new InterceptorManager();


    public CommonWebView(Activity activity, boolean useX5) {
        super(activity, useX5);
    }

    @Override
    public void setErrorListener(WebErrorListener callback) {
        this.callback = callback;
    }

    @Override
    public void addUrlInterceptor(UrlInterceptor interceptor) {
        urlInterceptor.addInterceptor(interceptor);
    }

    @Override
    public void onReceiveError(String url, int errorCode, String description, boolean isCustomError, boolean isSubresourceError) {
        Logger.e(TAG2, "onReceiveError: " + errorCode + "|" + description);
        MiniAppLogger.logError("onReceiveError,url=" + url +" ,errorCode=" + errorCode);
        // The base call comes first for reporting; its early return on old API levels does not
        // stop the check below.
        super.onReceiveError(url, errorCode, description, isCustomError, isSubresourceError);
        // -8：超时，-2：域名解析失败
        boolean checkResult = errorCode == -8 || errorCode == -2;
        // The listener fires only when a listener is set, url is non-null and equal to
        // description, the code is -8 or -2, and isCustomError is true; e.g. onReceiveError("x",
        // -2, "x", true, false) calls onError(-2, "x").
        if (callback != null && null != url && TextUtils.equals(url, description) && checkResult && isCustomError) {
            callback.onError(errorCode, description);
        }
    }

    @Override
    public <WRR> WRR shouldInterceptRequest(boolean isRequestAdapter, String url, RequestAdapter<WRR> adapter) {
        WRR result = super.shouldInterceptRequest(isRequestAdapter, url, adapter);
        if (result == null) {
            result = urlInterceptor.intercept(url, adapter);
        }
        return result;
    }


}
