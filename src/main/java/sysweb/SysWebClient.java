package sysweb;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import model.WebData;
import ui.UiListener;
import webapi.LoadListener;
import webclient.WebClientCallback;
import webcore.WebViewHelper;

/**
 * The web client of a web control's view: pages open inside the view; it keeps what the view
 * shows and the listeners the control hands on.
 */
public class SysWebClient extends WebViewClient implements WebClientCallback, WebClientCallback.WebViewCallbackProvider {
    private final List<UiListener> uiListeners = new ArrayList<>();
    private final List<LoadListener> loadListeners = new ArrayList<>();
    private WebViewHelper webViewHelper;
    private String currentUrl;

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
    }

    @Override
    public void onDataAvailable(WebData data) {
        // the control has already made the data's app the current one
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (currentUrl == null) {
            currentUrl = url;
        }
    }
}
