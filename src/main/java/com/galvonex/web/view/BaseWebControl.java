/*
 * Builds a web view together with its page client and chrome client, applies fixed content
 * settings, and routes each host call to the one part that handles that concern. The constructor
 * sets the order. Subclasses create both clients and the settings wrapper, both client callbacks
 * get the same WebViewHelper, and the clients are bound. Only then are the JavaScript bridge,
 * download and long-press handlers installed and the options applied. Loaded data, URL tracking,
 * load and UI listeners go to the page-client callback, while back presses, activity results,
 * messages and state listeners go to the chrome-client callback.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import chromeclient.ChromeClientCallback;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.ten.cyzj.R;
import com.galvonex.utils.FileInfoHelper;
import com.galvonex.utils.StoragePaths;

import loader.WebDataSource;

import logging.Logger;

import model.WebData;

import app.lightapp.MiniAppLogger;
import app.prefs.AppPrefs;
import app.prefs.TeamConfig;

import support.UserAgentBuilder;

import ui.UiListener;

import util.ActivityUtils2;

import webapi.LoadListener;
import webapi.TitleBarHandler;
import webapi.WebEvent;

import webclient.WebClientCallback;

import webcore.DefaultWebViewHelper;
import webcore.WebCookieManager;
import webcore.WebViewHelper;

/**
 * WV is the concrete view, which must also be a View and a hit-test provider for the long-press
 * handler; WVC and WVCC supply the callbacks that the shared helper is wired into.
 */
public abstract class BaseWebControl<WV extends CacheableWebView, WVC extends WebClientCallback.WebViewCallbackProvider, WVCC extends ChromeClientCallback.ChromeCallbackProvider>
        implements WebViewControl<WV> {

    private static final String TAG = "a";
    private WebViewSettings settings;
    private WV webView;
    private WVC webClient;
    private WVCC chromeClient;
    protected FragmentActivity activity;
    private String currentUrl;
    private WebViewHelper webViewHelper;

    /**
     * The abstract factory methods run inside this constructor, before any subclass field
     * initialisers, so subclass implementations must not rely on their own fields. settings has to
     * exist before setupWebView and configureSettings, because both work only through it.
     */
    public BaseWebControl(FragmentActivity activity, WV webView, WebOptions options) {
        this.activity = activity;
        this.webView = webView;
        this.webViewHelper = new DefaultWebViewHelper(activity, webView);
        this.webClient = createWebClient();
        this.chromeClient = createChromeClient();
        this.settings = createWebSettings(webView);
        // Both callbacks share one helper, so operations parsed from the JavaScript bridge and
        // activity results act on the same state.
        webClient.getCallback().setWebViewHelper(this.webViewHelper);
        chromeClient.getCallback().setWebViewHelper(this.webViewHelper);
        bindClients(webView, webClient, chromeClient);
        setupWebView();
        configureSettings(options);
        // When the title bar is reset, the wide viewport that configureSettings turns on is
        // switched off again.
        webViewHelper.setTitleBarHandler(new WideViewResetter());
        webViewHelper.registerOperationListener(filechooser.FileChooser.class, new filechooser.FileChooser());
    }

    protected abstract WVC createWebClient();

    protected abstract WVCC createChromeClient();

    protected abstract WebViewSettings createWebSettings(WV webView);

    protected abstract void bindClients(WV webView, WVC webClient, WVCC chromeClient);

    /**
     * Runs after setupWebView, so the bridge and handlers are already attached; JavaScript is
     * enabled whatever the options say.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebOptions options) {
        settings.setJavaScriptEnabled(true);
        // The custom prefix goes in front of the existing agent and ends with a semicolon, and
        // appendUserAgent later adds text after it.
        if (!options.disableUserAgent) {
            settings.setUserAgentString(UserAgentBuilder.build(options.fontScale) + settings.getUserAgentString() + ";");
        }
        MiniAppLogger.log("UserAgent = " + settings.getUserAgentString());
        // 设置支持缩放
        settings.setSupportZoom(true);
        // 缩放控件:true
        settings.setBuiltInZoomControls(true);
        // 设置是否使用宽视图端口：true
        settings.setUseWideViewPort(true);
        //禁用密码保存
        settings.setSavePassword(false);
        // applyDefaultSettings runs between the zoom and viewport flags and the flags below, so
        // any option set both by it and below ends with the value set below.
        settings.applyDefaultSettings();
        //隐藏控件
        settings.setDisplayZoomControls(false);
        //禁用文件访问
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // The setter may be missing from the web view implementation at runtime; catching
        // NoSuchMethodError lets the remaining settings still be applied.
        try {
            settings.setMediaPlaybackRequiresUserGesture(WebCookieManager.getInstance().requiresMediaUserGesture()); //媒体自动播放控制
        } catch (NoSuchMethodError error) {
            error.printStackTrace();
        }

        // Mixed content mode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setMinimumFontSize(8);
        settings.setMinimumLogicalFontSize(8);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        //页面是否适应大小
        settings.setLoadWithOverviewMode(true);

        //页面dom 存储设置
        settings.setDomStorageEnabled(true);
        //缓存设置
        settings.setAppCacheMaxSize(10485760);
        // The cache limit set just above, 10485760 bytes, is 10 × 1024 × 1024, that is 10 MiB; the
        // path is set before the cache is enabled.
        final String appCachePath = StoragePaths.getAppCachePath();
        settings.setAppCachePath(appCachePath);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        final String geolocationPath = StoragePaths.getGeolocationPath();
        //设置定位
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(geolocationPath);
    }

    /**
     * Remote debugging follows the team config flag. Three interface names that older platform web
     * views register on their own are removed before JsBridge is exposed to page scripts as
     * AndroidInterface.
     */
    private void setupWebView() {
        settings.setWebContentsDebuggingEnabled(TeamConfig.isOpenWebViewRemoteDebug());
        settings.removeJavascriptInterface("accessibility");
        settings.removeJavascriptInterface("accessibilityTraversal");
        settings.removeJavascriptInterface("searchBoxJavaBridge_");
        settings.addJavascriptInterface(new JsBridge(), "AndroidInterface");
        settings.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg1));
        settings.setDownloadListener(new DownloadHandler());
        // The web view is passed both as the View that receives presses and as the hit-test
        // provider; the cast fails at runtime if WV is not a View.
        settings.setLongPressHandler(true, new WebViewLongPressHandler(activity, (View) webView, webView, settings));
    }

    /**
     * Each call returns a new DataLoader tied to this control's view and clients.
     */
    @Override
    public final WebDataSource.Callback createDataCallback() {
        return new DataLoader();
    }

    @Override
    public final void handleWebEvent(WebEvent webEvent) {
        // Web events are ignored here.
    }

    @Override
    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public WebViewSettings getWebSettings() {
        return settings;
    }

    @Override
    public final WV getWebView() {
        return webView;
    }

    /**
     * Listeners are forwarded to the page-client callback and not stored here.
     */
    @Override
    public final void addUiListener(UiListener uiListener) {
        webClient.getCallback().addUiListener(uiListener);
    }

    /**
     * Results reach the chrome callback first and then the helper. false is returned even after
     * both have run, so the caller treats the result as not consumed.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        chromeClient.getCallback().onActivityResult(requestCode, resultCode, data);
        webViewHelper.onActivityResult(requestCode, resultCode, data);
        return false;
    }

    @Override
    public final void addLoadListener(LoadListener loadListener) {
        webClient.getCallback().addLoadListener(loadListener);
    }

    @Override
    public final WebViewHelper getWebViewHelper() {
        return webViewHelper;
    }

    /**
     * Message and state listeners go to the chrome-client callback instead of the page client.
     */
    @Override
    public void addWebMessageListener(WebMessageListener listener) {
        chromeClient.getCallback().addWebMessageListener(listener);
    }

    @Override
    public void addStateListener(WebStateListener stateListener) {
        chromeClient.getCallback().addStateListener(stateListener);
    }

    /**
     * The chrome callback is asked first; otherwise one history step is popped. false means
     * neither applied and the host should handle back itself.
     */
    @Override
    public final boolean onBackPressed() {
        if (chromeClient.getCallback().onBackPressed()) {
            return true;
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * null is ignored, so the last non-null URL is kept, and the page-client callback is kept in
     * step with this field.
     */
    @Override
    public final void setCurrentUrl(String currentUrl) {
        if (currentUrl != null) {
            this.currentUrl = currentUrl;
            webClient.getCallback().setCurrentUrl(currentUrl);
        }
    }

    /**
     * The view is detached from its parent, then the chrome callback and helper are released
     * before loading stops and the view is destroyed. An exception is printed and swallowed, so
     * every step after the failing one is skipped.
     */
    @Override
    public final void onDestroy() {
        try {
            if (webView instanceof View) {
                final View webView = (View) this.webView;
                final ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
            }
            chromeClient.getCallback().onDestroy();
            webViewHelper.release();
            webView.stopLoading();
            webView.clearHistory();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void appendUserAgent(String append) {
        // Each call adds the text plus a semicolon, so two calls with "x" on an agent ending in
        // ";" give "...;x;x;".
        settings.setUserAgentString(settings.getUserAgentString() + append + ";");
        MiniAppLogger.log("after appendUserAgent，UserAgent = " + settings.getUserAgentString());
    }

    @Override
    public void setCacheMode(int cacheMode) {
        settings.setCacheMode(cacheMode);
    }

    @Override
    public final void setWebViewScrollChangedListener(ScrollChangedListener listener) {
        webView.setWebViewScrollChangedListener(listener);
    }

    /**
     * Exposed to page scripts as AndroidInterface.
     */
    private class JsBridge {
        /**
         * JavascriptInterface methods run on a background thread of the web view, so parsing is
         * posted to the view's thread and an empty string returns at once; results never come back
         * through this return value.
         */
        @JavascriptInterface
        public String call(String data) {
            //JS api调用NAVAPP
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webViewHelper.parse(data);
                }
            });
            return "";
        }
    }

    private class WideViewResetter implements TitleBarHandler {

        @Override
        public void onReset() {
            settings.setUseWideViewPort(false);
        }
    }

    /**
     * When file preview is enabled and the current URL is not the excluded value, the download is
     * described in a KdFileInfo with URL, size, MIME type, cookies and referrer and opened in
     * FilePreviewActivity. Otherwise the URL is handed to whichever app handles ACTION_VIEW.
     */
    private class DownloadHandler implements WebDownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength, String referer) {
            String webUrl = currentUrl;
            // currentUrl is compared here, and DataLoader fills it from the data's app id, not
            // necessarily from a web address.
            if (AppPrefs.isFilePreviewEnabled() && !"101091498".equals(webUrl)) {
                KdFileInfo info = new KdFileInfo();
                info.setNonFileIdDownloadUrl(url);
                info.setFileLength(contentLength);
                info.setFileType(mimeType);
                String cookies = settings.getCookie(url);
                info.setCookie(cookies);
                info.setInterceptDownloadRefer(referer);
                FileInfoHelper.fillFileInfo(mimeType, url, contentDisposition, info);
                Intent it = new Intent();
                it.setClass(activity, FilePreviewActivity.class);
                it.putExtra("previewfile", info);
                activity.startActivity(it);
                // When the download is the page currently loaded, the view leaves it: it goes back
                // if it can, or else the activity finishes unless shouldKeepOpen says to keep it.
                if (TextUtils.equals(url, webView.getUrl())) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if (!ActivityUtils2.shouldKeepOpen(activity)) {
                            activity.finish();
                        }
                    }
                }
            } else {
                // Parse or launch failures, such as no app handling the URI, are printed and
                // ignored.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The app id becomes the current URL before the page callback gets the data, so the callback
     * has already received it through setCurrentUrl; a null app id leaves the previous URL.
     */
    private class DataLoader implements WebDataSource.Callback {

        @Override
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        @Override
        public void onDataAvailable(WebData data) {
            Logger.log(TAG, "onDataAvailable: " + data.getAppId() + "|" + data.getInfo());
            setCurrentUrl(data.getAppId());
            webClient.getCallback().onDataAvailable(data);
        }
    }
}
