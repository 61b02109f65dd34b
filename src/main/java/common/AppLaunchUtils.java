package common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.web.ui.LightAppUIHelper;

import locator.ServiceLocator;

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
}
