/*
 * Exposes app-center operations as an AppCenterApi service registered through the DRouter @Service
 * annotation. Each call is handed to AppCenterCache, AppCenterUpdateManager, AppOpener, a lazily
 * created HybridChecker or a network request. Hybrid checks and service-account lookups are
 * asynchronous and report through caller callbacks, and both tolerate a null callback. The
 * service-account lookup chains two asynchronous steps before the caller hears anything: the app's
 * service info request, then a person-detail load when one is needed.
 */
package app.appcenter2;

import android.app.Activity;

import app.appcenter.AppCenterCache;
import common.StringUtils;

import com.didi.drouter.annotation.Service;
import com.dornemex.eas.eclite.model.CsPubAppInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.newappcenter.request.AppGetCsPubByAppidRequest;
import com.galvonex.newappcenter.util.AppCenterUpdateManager;
import com.galvonex.room.appcenter.AppEntity;

import api.AppCenterApi;
import launcher.AppOpener;
import logging.Logger;
import person.PersonDetailLoader;
import servicepub.ServicePubManager;

@Service(cache = 2, function = AppCenterApi.class)
public class AppCenterProvider implements AppCenterApi {

    public AppCenterProvider() {
        Logger.info("IYzjProvider", "----AppCenterService---- init");
    }

    @Override
    public void clearAppCache() {
        AppCenterCache.INSTANCE.clearCache();
    }

    @Override
    public void checkAppUpdate(long delay) {
        AppCenterUpdateManager.updateAppAuth(delay);
    }

    @Override
    public void openApp(Activity activity, AppEntity appEntity, String script, String appParam, int appFrom) {
        AppOpener.openApp(activity, appEntity, script, appParam, appFrom);
    }

    @Override
    public AppEntity getAppEntity(String app) {
        return AppCenterCache.queryApp(app);
    }

    @Override
    public void openService(Activity activity, String serviceId) {
        AppOpener.INSTANCE.openService(activity, serviceId);
    }

    @Override
    public void removeUpdateTip(String appId) {
        AppCenterUpdateManager.INSTANCE.queryListAppFromUser(appId);
    }

    /**
     * Created on the first hybrid check and reused by later checks on this provider.
     */
    private HybridChecker hybridChecker;

    @Override
    public void checkHybridEnabled(final String appId, final UpdateCallback callback) {
        if (hybridChecker == null) {
            hybridChecker = new HybridChecker();
        }
        // The adapter drops the result when the caller passed no callback.
        hybridChecker.checkHybrid(appId, new HybridChecker.HybridCallback() {
            @Override
            public void onResult(boolean isHybridEnabled) {
                if (callback != null) {
                    callback.onChecked(isHybridEnabled);
                }
            }
        });
    }

    @Override
    public void fetchServiceAccount(final Activity activity, String appId, String fUsePubPublicService, final ServiceAccountCallback callback) {
        // The request's callback is built first; appId and type are filled in afterwards, and both
        // must be set before sendRequest.
        AppGetCsPubByAppidRequest appGetCsPubByAppidRequest = new AppGetCsPubByAppidRequest(new Response.Callback<CsPubAppInfo>() {
            @Override
            protected void onFail(NetworkException exception) {

            }

            @Override
            protected void onSuccess(final CsPubAppInfo appInfo) {
                // The person detail is loaded only when the app uses a service (fUseService is 1)
                // and names a service id. For example, fUseService 1 with an empty fSerPubID goes
                // straight to onLoaded.
                if (appInfo.fUseService == 1 && !StringUtils.isEmpty(appInfo.fSerPubID)) {
                    ServicePubManager.getInstance().loadPersonDetail(activity, appInfo.fSerPubID, new PersonDetailLoader.PersonDetailCallback() {
                        @Override
                        public void onResult(PersonDetail detail, String errorMessage) {
                            // The detail is attached whatever the loader reports, and errorMessage
                            // is not passed on to the caller.
                            appInfo.fSerPubPersonDetail = detail;
                            if (callback != null) {
                                callback.onLoaded(appInfo);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onLoaded(appInfo);
                    }
                }
            }
        });
        appGetCsPubByAppidRequest.appId = appId;
        appGetCsPubByAppidRequest.type = fUsePubPublicService;
        NetManager.getInstance().sendRequest(appGetCsPubByAppidRequest);
    }
}
