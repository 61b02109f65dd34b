package appsub;

import com.galvonex.room.appcenter.AppEntity;

import app.appcenter.AppCenterCache;

/**
 * The user's subscribed apps, as synced into the app-centre cache.
 */
public class AppSubscriptionSync {

    public static AppEntity getAppEntity(String appId) {
        return AppCenterCache.queryApp(appId);
    }
}
