/*
 * Decides whether an app should run on the hybrid engine: it counts as enabled when
 * isEnableHybrid() is true and hybrid info is present. A cached AppEntity answers at once, while a
 * fresh app-info request refreshes the cache in the background. Without a cache entry the answer
 * waits for that request, and a failed request answers false.
 */
package app.appcenter2;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.newappcenter.request.GetAppInfoRequest;
import com.galvonex.room.appcenter.AppEntity;

import app.appcenter.AppCenterCache;

public class HybridChecker {

    private void requestAppInfo(String appId, final HybridCallback callback) {
        GetAppInfoRequest req = new GetAppInfoRequest(appId, new Response.Callback<AppEntity>() {
            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            protected void onSuccess(AppEntity appEntity) {
                // The cache is refreshed before answering, so the next checkHybrid for this app
                // finds the entity cached.
                AppCenterCache.INSTANCE.refreshApp(appEntity);
                if (callback != null) {
                    callback.onResult(appEntity.isEnableHybrid() && appEntity.getHybridInfo() != null);
                }
            }
        });
        NetManager.getInstance().sendRequest(req);
    }


    /**
     * 判断是否使用hybrid 引擎：有缓存时先用缓存结果并刷新app info，否则请求app info信息后再决定
     */
    public void checkHybrid(String appId, final HybridCallback callback) {
        // One fixed app id is always reported enabled, skipping both cache and network.
        if (TextUtils.equals(appId, "101091520")) {
            callback.onResult(true);
            return;
        }

        AppEntity entity = AppCenterCache.queryApp(appId);
        if (entity != null) {
            callback.onResult(entity.isEnableHybrid() && entity.getHybridInfo() != null);
            // Passing null refreshes the cache without reporting a second result.
            requestAppInfo(appId, null);
        } else {
            requestAppInfo(appId, callback);
        }
    }

    public interface HybridCallback {
        void onResult(boolean isHybridEnabled);
    }
}
