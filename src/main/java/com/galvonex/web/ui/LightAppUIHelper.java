/*
 * Static entry points for opening a web page or light app: each overload fills a WebParamsBuilder
 * with the fields it receives and hands it to goToWeb. goToWeb first offers the URL to
 * PortalLinkHelper and starts WebActivity only when that call returns false.
 */
package com.galvonex.web.ui;

import android.content.Context;

import com.dornemex.eas.eclite.model.XtMenu;
import com.ten.cyzj.R;
import com.galvonex.portal.PortalLinkHelper;

import common.ResourceUtils;

public class LightAppUIHelper {

    /**
     * Uses the menu item's app id, name as title, and URL.
     */
    public static void goToApp(Context context, XtMenu item) {
        goToWeb(context, new WebParams.WebParamsBuilder()
                .setAppId(item.getAppid())
                .setTitle(item.getName())
                .setUrlParams(item.getUrl()));
    }

    public static void goToAppUrl(Context context, String appId, String url) {
        goToWeb(context, new WebParams.WebParamsBuilder()
                .setAppId(appId)
                .setUrlParams(url));
    }

    public static void goToUrl(Context context, String url) {
        goToWeb(context, new WebParams.WebParamsBuilder()
                .setUrlParams(url));
    }

    public static void goToWeb(Context context, WebParams.WebParamsBuilder builder) {
        // Checked before any activity starts; for overloads that set only an app id the URL passed
        // here is null.
        if (PortalLinkHelper.INSTANCE.handleUrl(context, builder.getUrlParams2())) {
            return;
        }
        WebActivity.start(context, builder);
    }

    public static void gotoCustomerApp(Context context) {
        // The title comes from a string resource and no URL is set.
        goToApp(context, "10826", ResourceUtils.getString(R.string.fag_myself_ll_service_left_text));
    }

    public static void goToUrl(Context context, String url, String title) {
        goToWeb(context, new WebParams.WebParamsBuilder()
                .setUrlParams(url)
                .setTitle(title));
    }

    /**
     * WebActivity.start uses startActivityForResult with this code only when the context is an
     * Activity and the code is not NO_RESULT_CODE (-1).
     */
    public static void goToUrl(Context context, String url, String title, int reqCode) {
        goToWeb(context, new WebParams.WebParamsBuilder()
                .setUrlParams(url)
                .setTitle(title)
                .setStartReqCode(reqCode));
    }

    /**
     * The app id is normalized by ConfigParser inside setAppId.
     */
    public static void goToApp(Context context, String appId) {
        goToWeb(context, new WebParams.WebParamsBuilder()
                .setAppId(appId));
    }

    public static void goToApp(Context context, String appId, String title) {
        goToWeb(context, new WebParams.WebParamsBuilder()
                .setAppId(appId)
                .setTitle(title));
    }

    public static void goToApp(Context context, String appId, String title, String url) {
        goToWeb(context, new WebParams.WebParamsBuilder()
                .setAppId(appId)
                .setTitle(title)
                .setUrlParams(url));
    }

    public static void goToApp(Context context, String appId, String title, String url, int reqCode) {
        goToWeb(context, new WebParams.WebParamsBuilder()
                .setAppId(appId)
                .setTitle(title)
                .setUrlParams(url)
                .setStartReqCode(reqCode));
    }
}
