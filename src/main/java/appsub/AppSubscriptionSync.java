package appsub;

import com.galvonex.room.appcenter.AppEntity;

import com.galvonex.newappcenter.util.AppCenterUpdateManager;

import app.appcenter.AppCenterCache;
import app.util.ImSdkUtils;

/**
 * The user's subscribed apps, as synced into the app-centre cache.
 */
public class AppSubscriptionSync {

    public static AppEntity getAppEntity(String appId) {
        return AppCenterCache.queryApp(appId);
    }

    /** The apps are fetched again, off the main thread, when the server's time of them is later. */
    public static void syncAppSub(final String lastUpdateTime) {
        ImSdkUtils.getGeneralExecutor().execute(() -> AppCenterUpdateManager.INSTANCE.queryListAppFromUser(lastUpdateTime));
    }

    /** The app-admin rights changed on the server: asked for again when its time is later. */
    public static void syncAppadminChange(long updateTime) {
        AppCenterUpdateManager.updateAppAuth(updateTime);
    }
}
