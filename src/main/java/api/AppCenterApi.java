package api;

import android.app.Activity;

import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.galvonex.room.appcenter.AppEntity;

/**
 * The app centre as a DRouter service: its app cache, opening apps and service accounts, the
 * hybrid switch of an app and the service account behind an app.
 */
public interface AppCenterApi {

    void clearAppCache();

    void checkAppUpdate(long delay);

    void openApp(Activity activity, AppEntity appEntity, String script, String appParam, int appFrom);

    AppEntity getAppEntity(String app);

    void openService(Activity activity, String serviceId);

    void removeUpdateTip(String appId);

    void checkHybridEnabled(String appId, UpdateCallback callback);

    void fetchServiceAccount(Activity activity, String appId, String fUsePubPublicService, ServiceAccountCallback callback);

    interface UpdateCallback {
        void onChecked(boolean isHybridEnabled);
    }

    interface ServiceAccountCallback {
        void onLoaded(CsPubAppInfo appInfo);
    }
}
