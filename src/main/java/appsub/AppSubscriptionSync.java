package appsub;

import com.galvonex.room.appcenter.AppEntity;

import api.AppCenterApi;
import app.util.ImSdkUtils;
import locator.ServiceLocator;

/**
 * The user's subscribed apps, as the app-centre service (AppCenterApi in the app's table) keeps them.
 */
public class AppSubscriptionSync {

    private static AppCenterApi appCenter() {
        return ServiceLocator.get(AppCenterApi.class);
    }

    public static AppEntity getAppEntity(String appId) {
        return appCenter().getAppEntity(appId);
    }

    /** The apps are fetched again, off the main thread, when the server's time of them is later. */
    public static void syncAppSub(final String lastUpdateTime) {
        ImSdkUtils.getGeneralExecutor().execute(() -> appCenter().removeUpdateTip(lastUpdateTime));
    }

    /** The app-admin rights changed on the server: asked for again when its time is later. */
    public static void syncAppadminChange(long updateTime) {
        appCenter().checkAppUpdate(updateTime);
    }
}
