package app.router;

import com.didi.drouter.store.IRouterProxy;

import java.util.LinkedHashMap;
import java.util.Map;

import app.router.proxy.AxFeatureProxyA;
import app.router.proxy.CallBannerTipProxy;
import app.router.proxy.CallMeetingPushProxy;
import app.router.proxy.FullPushCmdProxy;
import app.router.proxy.AudioLocalSchemeProxy;
import app.router.proxy.AxFeatureProxyB;
import app.router.proxy.AxFeatureProxyC;
import app.router.proxy.AxFeatureProxyD;
import app.router.proxy.AxFeatureProxyE;
import app.router.proxy.CxFeatureProxy;
import app.router.proxy.MeetingChatSchemeProxy;
import app.router.proxy.MeetingNormalSchemeProxy;
import meeting.launch.CreateLiveRouter;
import app.router.proxy.CsFeatureProxy;
import app.router.proxy.KmFeatureProxy;
import app.router.proxy.NmFeatureProxy;
import app.flutter.FlutterApiRouter;
import app.router.proxy.CuFeatureProxy;
import app.router.proxy.PortalExtCmdProxy;
import app.router.proxy.PqFeatureProxyA;
import app.router.proxy.PqFeatureProxyB;
import app.router.proxy.SampleWebViewProxy;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.view.SampleWebView;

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
            new CallMeetingPushProxy(),
            new FullPushCmdProxy(),
            new AudioLocalSchemeProxy(),
            new AxFeatureProxyB(),
            new AxFeatureProxyC(),
            new AxFeatureProxyD(),
            new AxFeatureProxyE(),
            new MeetingChatSchemeProxy(),
            new MeetingNormalSchemeProxy(),
            new PqFeatureProxyA(),
            new PqFeatureProxyB(),
            new KmFeatureProxy(),
    };

    /**
     * The @Router targets, each with the proxy that makes it; a screen has none, it is started by
     * its class.
     */
    public static final Map<Class<?>, IRouterProxy> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put(WebActivity.class, null);
        ROUTES.put(MiniAppActivity.class, null);
        ROUTES.put(SampleWebView.class, new SampleWebViewProxy());
        ROUTES.put(CreateLiveRouter.class, new CxFeatureProxy());
        ROUTES.put(FlutterApiRouter.class, new NmFeatureProxy());
    }
}
