package app.router;

import com.didi.drouter.store.IRouterProxy;

import app.router.proxy.AxFeatureProxyA;
import app.router.proxy.CallBannerTipProxy;
import app.router.proxy.CsFeatureProxy;
import app.router.proxy.CuFeatureProxy;
import app.router.proxy.PortalExtCmdProxy;

/**
 * The app's table of DRouter proxies (what DRouter's build plugin would generate): each proxy makes
 * one @Service implementation or @Router target. A proxy is listed here once its target is in the
 * build.
 */
public class ProxyTable {

    public static final IRouterProxy[] PROXIES = {
            new CsFeatureProxy(),
            new CuFeatureProxy(),
            new PortalExtCmdProxy(),
            new AxFeatureProxyA(),
            new CallBannerTipProxy(),
    };
}
