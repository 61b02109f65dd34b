/*
 * Fills two insertion-ordered maps from target class to DRouter IRouterProxy, in static
 * initializers that run once, when the class is first initialised. SERVICES gets twenty-six
 * entries, each with its own newly made proxy; ROUTES gets fifteen, the first nine with a null
 * proxy and the last six with one. No proxy class appears twice across the two maps. The maps are
 * plain public fields with no wrapper, so their contents are exactly what these blocks put, plus
 * any later put made through the fields; putting a key again would keep its first position but
 * replace its proxy.
 */
package app.router;

import com.didi.drouter.store.IRouterProxy;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.galvonex.im.chat.ui.ChatActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import app.router.proxy.AxFeatureProxyA;
import app.router.proxy.CallBannerTipProxy;
import app.router.proxy.FlutterBridgeProxy;
import app.router.proxy.KmFeatureProxy;
import flutterenv.FlutterEnvironment;
import app.router.proxy.CallMeetingPushProxy;
import app.router.proxy.CastIconViewProxy;
import app.router.proxy.MeetingBannerViewProxy;
import app.router.proxy.CastLocalSchemeProxy;
import app.router.proxy.CallMeetingExtCmdProxy;
import app.router.proxy.CallMeetingNormalSchemeProxy;
import app.router.proxy.CallMeetingGrayParamsProxy;
import app.router.proxy.DirectPushCmdProxy;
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
import app.router.proxy.NmFeatureProxy;
import app.router.proxy.OrFeatureProxy;
import app.appcenter2.AppCenterProvider;
import app.flutter.FlutterApiRouter;
import com.galvonex.flutter.container.YzjFlutterActivity;
import app.router.proxy.CuFeatureProxy;
import app.router.proxy.PortalExtCmdProxy;
import app.router.proxy.PortalGrayParamsProxy;
import app.router.proxy.PortalLinkSchemeProxy;
import app.router.proxy.PqFeatureProxyA;
import app.router.proxy.PqFeatureProxyB;
import app.router.proxy.PersonRouterProxy;
import app.router.proxy.SampleWebViewProxy;
import com.galvonex.handler.PersonRouterHandler;
import com.galvonex.portal.PortalGrayParamsDelegate;
import com.galvonex.portal.delegate.PortalExtCmdDelegate;
import com.galvonex.portal.delegate.PortalLinkSchemeDelegate;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.view.SampleWebView;
import com.zennoria.meeting.call.delegate.AudioLocalSchemeDelegate;
import com.zennoria.meeting.call.delegate.CallBannerTipDelegate;
import com.zennoria.meeting.call.delegate.CallMeetingPushDelegate;
import com.galvonex.cast.delegate.CastLocalSchemeDelegate;
import com.galvonex.cast.widget.CastIconView;
import com.galvonex.meeting.common.widget.MeetingBannerView;
import com.zennoria.meeting.call.delegate.CallMeetingExtCmdDelegate;
import com.zennoria.meeting.call.delegate.CallMeetingNormalSchemeDelegate;
import com.zennoria.meeting.call.delegate.CallMeetingGrayParamsDelegate;
import com.zennoria.meeting.call.delegate.DirectPushCmdDelegate;
import com.zennoria.meeting.call.delegate.FullPushCmdDelegate;
import com.zennoria.meeting.call.delegate.MeetingChatSchemeDelegate;
import com.zennoria.meeting.call.delegate.MeetingNormalSchemeDelegate;
import feature.FeatureFlagProvider;
import meeting.service.CallbackNormalSchemeService;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.activity.DredgeAppSelectRoleActivity;
import meeting.service.FeatureValueService;
import meeting.service.HomeCreatedService;
import meeting.service.VideoCallActionService;
import meeting.service.VoiceCallActionService;
import resource.MaleIconResourceProvider;
import com.galvonex.service.provider.flutter.FlutterBridgeService;
import service.AccountServiceImpl;
import service.MediaServiceImpl;

/**
 * The app's table of DRouter proxies (what DRouter's build plugin would generate): each proxy makes
 * one @Service implementation or @Router target. A proxy is listed here once its target is in the
 * build.
 */
public class ProxyTable {

    /**
     * The @Service implementations, each with the proxy that makes it: the class gives the
     * annotation, so only a service that is asked for is made.
     */
    public static final Map<Class<?>, IRouterProxy> SERVICES = new LinkedHashMap<>();

    static {
        // Keys are compared as Class objects, so a lookup must use exactly the class listed here;
        // a supertype or subtype of it finds nothing.
        SERVICES.put(FeatureFlagProvider.class, new CsFeatureProxy());
        SERVICES.put(MaleIconResourceProvider.class, new CuFeatureProxy());
        // Each put creates a fresh proxy instance, so every key has its own proxy object.
        SERVICES.put(PortalExtCmdDelegate.class, new PortalExtCmdProxy());
        SERVICES.put(PortalGrayParamsDelegate.class, new PortalGrayParamsProxy());
        SERVICES.put(PortalLinkSchemeDelegate.class, new PortalLinkSchemeProxy());
        // The five Ax proxies, A to E, are separate classes, each paired with a different service
        // below; swapping two would hand a caller the wrong service.
        SERVICES.put(HomeCreatedService.class, new AxFeatureProxyA());
        SERVICES.put(CallBannerTipDelegate.class, new CallBannerTipProxy());
        SERVICES.put(CallMeetingPushDelegate.class, new CallMeetingPushProxy());
        SERVICES.put(FullPushCmdDelegate.class, new FullPushCmdProxy());
        SERVICES.put(DirectPushCmdDelegate.class, new DirectPushCmdProxy());
        SERVICES.put(CallMeetingGrayParamsDelegate.class, new CallMeetingGrayParamsProxy());
        SERVICES.put(AudioLocalSchemeDelegate.class, new AudioLocalSchemeProxy());
        SERVICES.put(CallbackNormalSchemeService.class, new AxFeatureProxyB());
        SERVICES.put(FeatureValueService.class, new AxFeatureProxyC());
        SERVICES.put(VoiceCallActionService.class, new AxFeatureProxyD());
        SERVICES.put(VideoCallActionService.class, new AxFeatureProxyE());
        SERVICES.put(MeetingChatSchemeDelegate.class, new MeetingChatSchemeProxy());
        SERVICES.put(MeetingNormalSchemeDelegate.class, new MeetingNormalSchemeProxy());
        SERVICES.put(CallMeetingExtCmdDelegate.class, new CallMeetingExtCmdProxy());
        SERVICES.put(CallMeetingNormalSchemeDelegate.class, new CallMeetingNormalSchemeProxy());
        SERVICES.put(CastLocalSchemeDelegate.class, new CastLocalSchemeProxy());
        // Here the keys are the concrete classes AccountServiceImpl and MediaServiceImpl; a lookup
        // by an interface they implement does not match these entries.
        SERVICES.put(AccountServiceImpl.class, new PqFeatureProxyA());
        SERVICES.put(MediaServiceImpl.class, new PqFeatureProxyB());
        SERVICES.put(FlutterBridgeService.class, new FlutterBridgeProxy());
        SERVICES.put(FlutterEnvironment.class, new KmFeatureProxy());
        // Last service put; any iteration over SERVICES visits the entries in the order of these
        // puts, ending here.
        SERVICES.put(AppCenterProvider.class, new OrFeatureProxy());
    }

    /**
     * The @Router targets, each with the proxy that makes it; a screen has none, it is started by
     * its class.
     */
    public static final Map<Class<?>, IRouterProxy> ROUTES = new LinkedHashMap<>();

    static {
        // A null proxy is kept as a real entry, so containsKey is true while get returns null, the
        // same result get gives for a class that was never listed; code that must tell the two
        // apart has to use containsKey.
        ROUTES.put(WebActivity.class, null);
        ROUTES.put(NewMsgActivity.class, null);
        ROUTES.put(WebFilePreviewActivity.class, null);
        ROUTES.put(DredgeAppSelectRoleActivity.class, null);
        ROUTES.put(MiniAppActivity.class, null);
        ROUTES.put(ChatActivity.class, null);
        ROUTES.put(YzjFlutterActivity.class, null);
        // Written with the full class name rather than an import; the entry behaves like the
        // others.
        ROUTES.put(picker.GroupMemberPicker.class, null);
        ROUTES.put(com.galvonex.contact.jobtitle.JobTitleSelectionActivity.class, null);
        // From here on every target carries a proxy, unlike the nine activity entries above.
        ROUTES.put(SampleWebView.class, new SampleWebViewProxy());
        ROUTES.put(CastIconView.class, new CastIconViewProxy());
        ROUTES.put(MeetingBannerView.class, new MeetingBannerViewProxy());
        ROUTES.put(PersonRouterHandler.class, new PersonRouterProxy());
        ROUTES.put(CreateLiveRouter.class, new CxFeatureProxy());
        // Last put, and therefore the last entry any iteration over ROUTES reaches.
        ROUTES.put(FlutterApiRouter.class, new NmFeatureProxy());
    }
}
