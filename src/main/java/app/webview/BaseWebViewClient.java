/*
 * Base web view client whose view type T varies by engine; the useX5 flag is only written into
 * logs. Page start and finish notify the PageListener and set up bridge injection on the view,
 * navigations pass through the portal helper, RequestHandler and UrlParser before any external
 * intent, and 4xx/5xx errors go to the error report model. currentAppId, set by onUrlChanged, is
 * shared state read by bridge injection, request interception and error reports.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.ui.model.app.LightAppErrorReportModel;
import com.dornemex.eas.eclite.model.Me;
import com.ten.cyzj.R;
import com.galvonex.portal.PortalLinkHelper;
import com.galvonex.ui.dialog.CommonDialog;
import com.galvonex.utils.PhoneFormatUtils;

import java.net.URI;
import java.util.regex.Pattern;

import kd.BridgeHost;

import app.inject.BridgeInjector;
import app.lightapp.MiniAppLogger;
import app.lightapp.RequestAdapter;
import app.lightapp.RequestHandler;
import app.lightapp.ResourceInterceptor;
import app.lightapp.UrlParser;
import app.page.PageListener;

import logging.Logger;
import webcore.WebCookieManager;

public abstract class BaseWebViewClient<T extends View> implements WebViewListener {

    /**
     * Taken from the runtime class, so subclasses such as CommonWebView log under their own simple
     * name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private Activity activity;
    private LightAppErrorReportModel reportModel = new LightAppErrorReportModel();
    private String currentAppId;
    /**
     * Used with find(), which anchors only at the start: for integer codes it accepts 4 or 5
     * followed by two digits, so 404 and 503 match while 302 and -8 do not.
     */
    private Pattern errorCodePattern = Pattern.compile("^[4,5]{1}[0-9]{2}");
    private UrlParser urlParser;
    private PageListener pageCallback;
    private boolean useX5;

    BaseWebViewClient(Activity activity, boolean useX5) {
        this.activity = activity;
        this.useX5 = useX5;
        // Registers this client as a listener of the report model; the constructor is
        // package-private, so only classes in app.webview can create one.
        reportModel.register(this);
    }


    private void logDebug(String msg) {
        // Prefixing the engine flag lets log lines from the two engines be told apart, e.g.
        // "true|onLoadResource: ...".
        Logger.log(TAG, useX5 + "|" + msg);
    }

    @Override
    public void setPageListener(PageListener callback) {
        this.pageCallback = callback;
    }

    @Override
    public void setUrlParser(UrlParser parser) {
        this.urlParser = parser;
    }

    public void onUpdateVisitedHistory(T view, String url, boolean isReload) {
        logDebug("doUpdateVisitedHistory url:" + url);
        if (pageCallback != null) {
            pageCallback.onUrlVisited(url);
        }
    }

    public void onLoadResource(T view, String url) {
        logDebug("onLoadResource: " + url);
        // urlParser must have been set through setUrlParser before resources load; its boolean
        // result is ignored here, unlike in shouldOverrideUrlLoading.
        urlParser.parse(url);
    }

    public void onPageFinished(T view, String url) {
        MiniAppLogger.log("onPageFinished " + url, true);
        if (pageCallback != null) {
            pageCallback.onPageFinished(url);
        }
        // The view must implement BridgeHost or the cast throws; init runs on every finished page,
        // while inject below depends on the cookie manager switches and currentAppId.
        BridgeHost bridgeView = (BridgeHost) view;
        BridgeInjector.init(bridgeView);
        if (WebCookieManager.getInstance().isEnabled()) {
            // 应用10721不注入，应用101091520按单独的开关注入
            if (TextUtils.equals("10721", currentAppId)) {
                return;
            } else if (TextUtils.equals(currentAppId, "101091520")) {
                if (WebCookieManager.getInstance().isExtendedEnabled()) {
                    BridgeInjector.inject(bridgeView);
                } else {
                    return;
                }
            } else {
                BridgeInjector.inject(bridgeView);
            }
        }
    }

    public void onPageStarted(T view, String url) {
        MiniAppLogger.log("onPageStarted " + url, true);
        if (pageCallback != null) {
            pageCallback.onPageStarted(url);
        }
        // url must be non-null; only URLs starting with the miniapp prefix get the mini app bridge
        // setup at page start.
        if (url.startsWith("miniapp")) {
            BridgeInjector.initMiniApp((BridgeHost) view);
        }
    }

    public void onReceiveError(String url, int errorCode, String description, boolean isMainFrame, boolean isRequestFailed) {
        // Failed-request errors are dropped without reporting on devices below API level 23 (M).
        if (isRequestFailed && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The code is checked as text: errorCode 404 is reported with the app id and the user's
        // openId, while negative engine codes such as -2 are skipped; a null description is sent
        // as an empty string.
        if (errorCodePattern.matcher(errorCode + "").find()) {
            reportModel.report(errorCode + "", currentAppId, Me.get().openId, description == null ? "" : description);
        }
    }

    @Override
    public void onUrlChanged(String url) {
        // Stores the value passed in as the current app id, read later by error reports, request
        // interception and the injection choice in onPageFinished.
        currentAppId = url;
    }

    /**
     * errorCode:400~599
     */
    public void onReceivedHttpError(Uri uri, int statusCode) {
        MiniAppLogger.logError("onReceivedHttpError,url =  " + uri.getHost()+" , statusCode = " + statusCode);
        // Same 4xx/5xx filter as onReceiveError, but the full URI is sent in place of a
        // description.
        if (errorCodePattern.matcher(statusCode + "").find()) {
            reportModel.report(statusCode + "", currentAppId, Me.get().openId, uri.toString());

        }
    }

    public void onReceivedSslError(Context context, String url, String errorMessage, int errorCode, final SslDecision decision) {
        // Logs engine, the current user's formatted phone, URL and message; the %S conversion
        // upper-cases the message.
        MiniAppLogger.logError("onReceivedSslError,data= " + String.format("%s WebView-onReceivedSslError %s %s %S", useX5 ? "X5" : "Sys", PhoneFormatUtils.format(Me.get().defaultPhone), url, errorMessage));

        int msgId;
        // Maps the SslError constant to a message; any code not listed falls back to the generic
        // certificate message.
        switch (errorCode) {
            case SslError.SSL_NOTYETVALID:
                msgId = R.string.error_ssl_not_yet_valid;
                break;
            case SslError.SSL_EXPIRED:
                msgId = R.string.error_ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                msgId = R.string.error_ssl_idmismatch;
                break;
            case SslError.SSL_UNTRUSTED:
                msgId = R.string.error_ssl_untrusted;
                break;
            case SslError.SSL_DATE_INVALID:
                msgId = R.string.error_ssl_date_invalid;
                break;
            case SslError.SSL_INVALID:
                msgId = R.string.error_ssl_invalid;
                break;
            default:
                msgId = R.string.error_ssl_cert_invalid;
        }
        // The dialog is built non-cancelable; its continue button calls proceed and its cancel
        // button calls cancel, so the decision is left to the user.
        new CommonDialog.Builder(context).setTitle(R.string.error_ssl).setCancelable(false).setMessage(msgId).setOkButton(R.string.error_ssl_continue, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                decision.proceed();
            }
        }).setCancelButton(R.string.error_ssl_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                decision.cancel();
            }
        }).create().show();
    }

    public <WRR> WRR shouldInterceptRequest(boolean isRequestAdapter, String url, RequestAdapter<WRR> adapter) {
        logDebug("shouldInterceptRequest: " + isRequestAdapter);
        WRR result;
        // RequestHandler gets the first try with the current app id; ResourceInterceptor runs only
        // when it returns null, and a null result overall means the request is not intercepted.
        result = RequestHandler.getInstance().intercept(url, currentAppId, adapter);
        if (result == null) {
            result = ResourceInterceptor.getInstance().intercept(url, adapter);
        }
        return result;
    }

    public boolean shouldOverrideUrlLoading(T view, String url, String webViewUrl) {
        logDebug("shouldOverrideUrlLoading url = " + url + "\n webViewUrl = " + webViewUrl);
        if (url == null) {
            return false;
        }
        // Handlers run in a fixed order and the first that claims the URL stops loading: portal
        // links, then RequestHandler, then the UrlParser for bridge views only.
        if (PortalLinkHelper.INSTANCE.handleUrl(activity, url)) {
            return true;

        }
        if (RequestHandler.getInstance().handleUrl(url)) {
            return true;
        }
        if (view instanceof BridgeHost) {
            if (urlParser.parse(url)) {
                return true;
            }
        }

        // The http prefix also covers https; these schemes plus content: and file: stay in the web
        // view.
        if(url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")){
            return false;
        } else{
            try {
                // Other schemes open externally only when the cookie manager allows them; a
                // malformed URL or failed launch is just logged, and true is returned in every
                // case so the web view never loads such a URL itself.
                URI uri = URI.create(url);
                String scheme = uri.getScheme();
                if (WebCookieManager.getInstance().isSchemeAllowed(scheme)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
            return true;
        }
    }


    /**
     * Handed to onReceivedSslError; the dialog calls one of these when the user presses a button.
     */
    public interface SslDecision {

        void proceed();

        void cancel();
    }
}
