package launcher;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.ui.LightAppUIHelper;

import common.ActivityUtils;

/**
 * Opens an app of the app centre as a light app, and a service account's chat.
 */
public class AppOpener {
    public static final AppOpener INSTANCE = new AppOpener();

    public static void openApp(Activity activity, PortalModel app) {
        LightAppUIHelper.goToApp(activity, app.getAppId(), app.getAppName());
    }

    /**
     * The app opens with the param as its URL; the web container takes no script or source, so
     * those are not passed on.
     */
    public static void openApp(Activity activity, AppEntity app, String script, String appParam, int appFrom) {
        LightAppUIHelper.goToApp(activity, app.getAppId(), app.getAppName(), appParam);
    }

    /** A service account is a person of the contacts: its chat opens. */
    public void openService(Activity activity, String serviceId) {
        ActivityUtils.openChat(activity, serviceId, -1);
    }
}
