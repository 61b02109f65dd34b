/*
 * Fills BaseWebControl's factory hooks for a platform WebView with a SysWebClient, a
 * SysChromeClient and WebViewSettings. bindClients then installs both clients on the view.
 */
package sysweb;

import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.web.view.BaseWebControl;
import com.galvonex.web.view.CacheableWebView;
import com.galvonex.web.view.WebOptions;
import com.galvonex.web.view.WebViewSettings;
import com.galvonex.web.x5.X5WebView;

/**
 * The web control of a system WebView.
 */
public class SysWebControl<WV extends WebView & CacheableWebView> extends BaseWebControl<WV, SysWebClient, SysChromeClient> {
    public SysWebControl(FragmentActivity activity, WV webView, WebOptions options) {
        super(activity, webView, options);
    }

    @Override
    protected SysWebClient createWebClient() {
        // The flag tells the web client whether the given view is an X5WebView; instanceof is
        // false for any other view.
        return new SysWebClient(activity, getWebView() instanceof X5WebView);
    }

    @Override
    protected SysChromeClient createChromeClient() {
        return new SysChromeClient(activity);
    }

    @Override
    protected WebViewSettings createWebSettings(WV webView) {
        return new WebViewSettings(webView);
    }

    @Override
    protected void bindClients(WV webView, SysWebClient webClient, SysChromeClient chromeClient) {
        // Without these calls the view would keep its default clients, and none of the forwarding
        // in the two clients would run.
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
    }
}
