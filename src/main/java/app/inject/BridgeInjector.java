package app.inject;

import android.webkit.CookieManager;

import com.galvonex.web.view.CacheableWebView;

import config.UserCache;
import kd.BridgeHost;

/**
 * Readies a page for the app: tells it that the JS bridge ("AndroidInterface") takes its calls,
 * and gives the page's site the signed-in user's open token as a cookie.
 */
public class BridgeInjector {
    private static final String READY_EVENT = "AndroidInterfaceReady";

    public static void init(BridgeHost host) {
        announce(host, false);
    }

    public static void initMiniApp(BridgeHost host) {
        announce(host, true);
    }

    public static void inject(BridgeHost host) {
        String url = ((CacheableWebView) host).getUrl();
        String token = UserCache.getInstance().getOpenToken();
        if (url != null && token != null) {
            CookieManager.getInstance().setCookie(url, "openToken=" + token);
        }
    }

    private static void announce(BridgeHost host, boolean miniApp) {
        ((CacheableWebView) host).evaluateScript("window.dispatchEvent(new CustomEvent('" + READY_EVENT
                + "', {detail: {miniApp: " + miniApp + "}}))", null);
    }
}
