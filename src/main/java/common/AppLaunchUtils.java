package common;

import android.content.Context;

import com.galvonex.web.ui.LightAppUIHelper;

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

    public static void openUrl(Context context, String url, String title) {
        LightAppUIHelper.goToUrl(context, url, title);
    }
}
