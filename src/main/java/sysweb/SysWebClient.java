/*
 * Forwards WebViewClient callbacks to a CommonWebView built for the same activity. Along the way
 * it turns WebResourceRequest objects into URL strings and the SslErrorHandler into an
 * SslDecision. Its URL parser catches bridge URLs and passes their data query parameter to the
 * WebViewHelper. Until setWebViewHelper has been called, bridge URLs fall through to normal
 * handling. currentUrl comes from the control, or failing that from the first page start.
 */
package sysweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import app.webview.BaseWebViewClient;
import app.webview.CommonWebView;
import model.WebData;
import ui.UiListener;
import webapi.LoadListener;
import webclient.WebClientCallback;
import webcore.WebViewHelper;

/**
 * The web client of a web control's view: it hands the view's page events to the app's web
 * client logic (CommonWebView) and keeps what the view shows and the listeners the control hands
 * on. A page may also call the bridge by opening "androidinterface://call?data=JSON".
 */
public class SysWebClient extends WebViewClient implements WebClientCallback, WebClientCallback.WebViewCallbackProvider {
    private static final String BRIDGE_URL = "androidinterface://call";
    private final List<UiListener> uiListeners = new ArrayList<>();
    private final List<LoadListener> loadListeners = new ArrayList<>();
    private final Activity activity;
    private final CommonWebView<WebView> client;
    private WebViewHelper webViewHelper;
    private String currentUrl;

    public SysWebClient(Activity activity, boolean useX5) {
        this.activity = activity;
        client = new CommonWebView<>(activity, useX5);
        client.setUrlParser(url -> {
            if (!url.startsWith(BRIDGE_URL) || webViewHelper == null) {
                return false;
            }
            webViewHelper.parse(Uri.parse(url).getQueryParameter("data"));
            return true;
        });
    }

    @Override
    public WebClientCallback getCallback() {
        return this;
    }

    @Override
    public void setWebViewHelper(WebViewHelper helper) {
        this.webViewHelper = helper;
    }

    @Override
    public void addUiListener(UiListener uiListener) {
        uiListeners.add(uiListener);
    }

    @Override
    public void addLoadListener(LoadListener loadListener) {
        loadListeners.add(loadListener);
    }

    @Override
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
        // Stores the URL here and tells the shared client, so both hold the same current URL.
        client.onUrlChanged(currentUrl);
    }

    @Override
    public void onDataAvailable(WebData data) {
        // the control has already made the data's app the current one
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Passes the target URL together with the URL the view currently shows.
        return client.shouldOverrideUrlLoading(view, request.getUrl().toString(), view.getUrl());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only the first page start fills currentUrl, and only when the control has not set it;
        // later starts leave it alone.
        if (currentUrl == null) {
            currentUrl = url;
        }
        client.onPageStarted(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        client.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        client.onUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The constructor reference lets the shared client build a platform WebResourceResponse
        // from its own data.
        return client.shouldInterceptRequest(true, request.getUrl().toString(), WebResourceResponse::new);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // String.valueOf turns a null description into "null". The last two flags are the
        // main-frame flag and its negation.
        client.onReceiveError(request.getUrl().toString(), error.getErrorCode(), String.valueOf(error.getDescription()),
                request.isForMainFrame(), !request.isForMainFrame());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Only the request's Uri and the HTTP status code are passed on.
        client.onReceivedHttpError(request.getUrl(), errorResponse.getStatusCode());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The handler is not answered here; the load waits until the shared client calls proceed
        // or cancel on the decision, which forwards to the handler.
        client.onReceivedSslError(activity, error.getUrl(), error.toString(), error.getPrimaryError(), new BaseWebViewClient.SslDecision() {
            @Override
            public void proceed() {
                handler.proceed();
            }

            @Override
            public void cancel() {
                handler.cancel();
            }
        });
    }
}
