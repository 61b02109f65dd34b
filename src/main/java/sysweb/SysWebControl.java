package sysweb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.web.view.CacheableWebView;
import com.galvonex.web.view.ScrollChangedListener;
import com.galvonex.web.view.WebMessageListener;
import com.galvonex.web.view.WebOptions;
import com.galvonex.web.view.WebStateListener;
import com.galvonex.web.view.WebViewControl;
import com.galvonex.web.view.WebViewSettings;

import java.util.ArrayList;
import java.util.List;

import loader.WebDataSource;
import ui.UiListener;
import webapi.LoadListener;
import webapi.WebEvent;
import webcore.DefaultWebViewHelper;
import webcore.WebViewHelper;

/**
 * Drives a WebView: settings, page navigation inside the view, progress, back and the JS bridge.
 */
public class SysWebControl<WV extends WebView & CacheableWebView> implements WebViewControl<WV> {
    protected final FragmentActivity activity;
    private final WV webView;
    private final WebViewSettings settings;
    private final WebViewHelper webViewHelper;
    private final List<WebStateListener> stateListeners = new ArrayList<>();
    private String currentUrl;

    @SuppressLint("SetJavaScriptEnabled")
    public SysWebControl(FragmentActivity activity, WV webView, WebOptions options) {
        this.activity = activity;
        this.webView = webView;
        this.webViewHelper = new DefaultWebViewHelper(webView);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        settings = new WebViewSettings(ws);
        if (!options.isDisableUserAgent()) {
            appendUserAgent("Cloudhub/" + options.getFontScale());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                currentUrl = url;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                for (WebStateListener listener : stateListeners) {
                    listener.onProgressChanged(newProgress);
                }
            }
        });
    }

    @Override
    public WV getWebView() {
        return webView;
    }

    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public WebDataSource.Callback createDataCallback() {
        return new WebDataSource.Callback() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }
        };
    }

    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void setCurrentUrl(String currentUrl) {
        if (currentUrl != null) {
            this.currentUrl = currentUrl;
        }
    }

    @Override
    public WebViewSettings getWebSettings() {
        return settings;
    }

    @Override
    public void onDestroy() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView((View) webView);
        }
        webView.stopLoading();
        webView.clearHistory();
        webView.destroy();
    }

    @Override
    public void appendUserAgent(String append) {
        settings.setUserAgentString(settings.getUserAgentString() + " " + append + ";");
    }

    @Override
    public void setCacheMode(int cacheMode) {
        settings.setCacheMode(cacheMode);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void handleWebEvent(WebEvent webEvent) {
    }

    @Override
    public void addStateListener(WebStateListener stateListener) {
        stateListeners.add(stateListener);
    }

    @Override
    public WebViewHelper getWebViewHelper() {
        return webViewHelper;
    }

    @Override
    public void addLoadListener(LoadListener loadListener) {
    }

    @Override
    public void addUiListener(UiListener uiListener) {
    }

    @Override
    public void setWebViewScrollChangedListener(ScrollChangedListener listener) {
        webView.setWebViewScrollChangedListener(listener);
    }

    @Override
    public void addWebMessageListener(WebMessageListener listener) {
    }
}
