/*
 * The screen constructs this around its web view, may then call setLayouts and setProgressBar, and
 * calls load with its WebParams; afterwards it forwards back presses, results, pause, resume,
 * finish and destroy here. load keeps the params, which getAppId and onFinish read later. The
 * page's intercept call stores a responder that handleBackPressed answers instead of navigating
 * back. setLayouts must come before load for a Toolbar title bar to get the title, since load
 * checks the stored bar.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebViewControl;

import com.melvenix.android.ui.view.TitleBar;

import header.HeaderBehavior;
import jsbridge.JsResponse;
import provider.InterceptHandler;
import provider.LightAppInfoProvider;
import webview.TitleBarDelegate;

/**
 * Runs one SampleWebView for a screen: loads a URL, or an app's URL asked from the server by its
 * id; shows the title and progress; passes back presses and lifecycle on to the web view.
 */
public class WebHelper implements InterceptHandler, LightAppInfoProvider {
    private final FragmentActivity activity;
    private final SampleWebView webView;
    private View contentView;
    private View titleBar;
    private View refreshView;
    private HeaderBehavior.HeaderCallback headerCallback;
    private WebParams params;
    private JsResponse closeResponder;

    public WebHelper(FragmentActivity activity, SampleWebView webView, boolean isActivity, Boolean forceX5) {
        this.activity = activity;
        this.webView = webView;
        webView.setX5Mode(forceX5);
        // Until setLayouts names a container, the web view itself is the content view the screen
        // gets.
        contentView = webView;
        // Registered as the intercept handler, so the page's intercept requests arrive at
        // setIntercept.
        getWebControl().getWebViewHelper().registerOperationListener(InterceptHandler.class, this);
    }

    /** While the page intercepts, a close answers its "defClose" call instead. */
    @Override
    public void setIntercept(boolean intercept, JsResponse responder) {
        // Turning interception off drops the held responder, so back returns to normal web
        // navigation. Either way, the page gets success and the flag it set.
        closeResponder = intercept ? responder : null;
        responder.setSuccess(true);
        responder.sendData(null, intercept);
    }

    /** The light app of the page: the one the screen was opened with. */
    @Override
    public String getAppId() {
        return params == null ? null : params.getAppId();
    }

    public WebViewControl getWebControl() {
        return webView.getWebControl();
    }

    public View getContentView() {
        return contentView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        getWebControl().addStateListener(progress -> {
            progressBar.setProgress(progress);
            // The bar hides once loading reaches 100 and shows for anything less; at 40, for
            // example, it is visible.
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        });
    }

    public void setLayouts(RelativeLayout rootLayout, ViewGroup webContainer, View titleBar) {
        this.contentView = webContainer;
        this.titleBar = titleBar;
        // The page's title calls land here. setTitle goes through getTitleBar, which gives the bar
        // only when it is a TitleBar, while visibility works for any view.
        getWebControl().getWebViewHelper().registerOperationListener(TitleBarDelegate.class, new TitleBarDelegate() {
            @Override
            public void setTitle(String title) {
                getTitleBar().setTopTitle(title);
            }

            @Override
            public void setTitleBarVisible(boolean visible) {
                titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }

            @Override
            public TitleBar getTitleBar() {
                return titleBar instanceof TitleBar ? (TitleBar) titleBar : null;
            }
        });
    }

    public void setRefreshView(View refreshView) {
        this.refreshView = refreshView;
    }

    public void setHeaderListener(HeaderBehavior.HeaderCallback headerCallback) {
        this.headerCallback = headerCallback;
    }

    public void load(WebParams params) {
        this.params = params;
        if (params.getTitle() != null) {
            // the screen's title, which its action bar (the title bar, if any) shows
            activity.setTitle(params.getTitle());
            if (titleBar instanceof Toolbar) {
                ((Toolbar) titleBar).setTitle(params.getTitle());
            }
        }
        String url = params.getUrlParams();
        // A URL with a scheme, or no app id at all, is loaded as it is, and nothing loads when the
        // URL is empty. Otherwise the text is a parameter for the app's URL: with app id "abc" and
        // URL "pages/home", the server is asked for abc's address with urlParam "pages/home".
        if (isWebUrl(url) || TextUtils.isEmpty(params.getAppId())) {
            if (!TextUtils.isEmpty(url)) {
                getWebControl().getWebView().loadUrl(url);
            }
            return;
        }
        requestAppUrl(params.getAppId(), url);
    }

    /**
     * A URL with a scheme is loaded as it is; anything else is taken for an app id.
     */
    public void loadUrl(String urlOrAppId) {
        if (isWebUrl(urlOrAppId)) {
            getWebControl().getWebView().loadUrl(urlOrAppId);
        } else {
            requestAppUrl(urlOrAppId, null);
        }
    }

    private static boolean isWebUrl(String url) {
        return !TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null;
    }

    private void requestAppUrl(String appId, String urlParam) {
        LightAppAccessReq req = new LightAppAccessReq(new Response.Listener<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
                // The answer arrives later, and it is dropped when it has no URL or the screen is
                // already finishing.
                if (result != null && !TextUtils.isEmpty(result.getUrl()) && !activity.isFinishing()) {
                    getWebControl().getWebView().loadUrl(result.getUrl());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        });
        req.setAppid(appId);
        req.setUrlParam(urlParam);
        NetManager.getInstance().sendRequest(req);
    }

    public boolean handleBackPressed() {
        // While the page intercepts, back is consumed and the page gets true through the stored
        // responder. Otherwise the web control decides and reports whether it handled the press.
        if (closeResponder != null) {
            closeResponder.sendData(null, true);
            return true;
        }
        return getWebControl().onBackPressed();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        getWebControl().onActivityResult(requestCode, resultCode, data);
    }

    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onPause() {
        View view = (View) getWebControl().getWebView();
        // Only a platform WebView gets onPause; any other view kind the control returns gets no
        // call.
        if (view instanceof android.webkit.WebView) {
            ((android.webkit.WebView) view).onPause();
        }
    }

    public void onResume() {
        View view = (View) getWebControl().getWebView();
        // Mirrors onPause: only a platform WebView is resumed.
        if (view instanceof android.webkit.WebView) {
            ((android.webkit.WebView) view).onResume();
        }
    }

    /**
     * A page opened with postCloseEvent is told that its container closes.
     */
    public void onFinish() {
        if (params != null && params.isPostCloseEvent()) {
            getWebControl().getWebViewHelper().onEvent("close", null);
        }
    }

    public void onDestroy() {
        getWebControl().onDestroy();
    }
}
