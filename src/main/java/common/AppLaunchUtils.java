package common;

import android.app.Activity;
import android.net.Uri;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.web.ui.LightAppUIHelper;

import locator.ServiceLocator;

import analytics.AnalyticsHelper;

/**
 * Opens light apps and links in the web container.
 */
public class AppLaunchUtils {

    /**
     * Opens the light app; logo, API list and extra info are the app's own and not needed to
     * open it.
     */
    public static void launchLightApp(Context context, String logo, String appId, String jsApiList, String extInfo) {
        LightAppUIHelper.goToApp(context, appId);
    }

    /** Opens the light app at its page when one is given, else the app itself. */
    public static void goToLightApp(Context context, String appId, String url, String title, String appName, String extInfo) {
        if (TextUtils.isEmpty(url)) {
            launchLightApp(context, null, appId, null, extInfo);
        } else {
            openUrl(context, url, title);
        }
    }

    /** Opens the screen that the app's route URI names. */
    public static void parseScheme(Context context, String scheme, Bundle data) {
        ServiceLocator.openUrl(context, scheme, data, false);
    }

    public static void openUrl(Context context, String url, String title) {
        LightAppUIHelper.goToUrl(context, url, title);
    }

    /** Whether the action is a URI that a screen of the app can be routed at. */
    public static boolean canLaunch(String action) {
        return !TextUtils.isEmpty(Uri.parse(action).getScheme());
    }

    /** The query parameter of the URI, or null. */
    public static String getQueryParam(Uri uri, String name) {
        return uri == null || !uri.isHierarchical() ? null : uri.getQueryParameter(name);
    }

    /** Another app is about to be started from this one: the launch is counted. */
    public static void beforeLaunch(Activity activity) {
        AnalyticsHelper.INSTANCE.trace("launch_other_app", activity.getClass().getSimpleName());
    }

    /** A screen opened from a link outside the app: the launch is counted. */
    public static void initLaunch(Activity activity) {
        AnalyticsHelper.INSTANCE.trace("launch_by_uri", String.valueOf(activity.getIntent().getData()));
    }
}
