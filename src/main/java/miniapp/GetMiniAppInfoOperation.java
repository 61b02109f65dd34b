package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

import app.miniapp.MiniAppPackage;
import app.prefs.StoreProvider;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * getMiniAppInfo: the mini app that the page belongs to, as its package on the device says:
 * {appId, version (the package id kept on the device), logo}.
 */
public class GetMiniAppInfoOperation extends BaseOperation {
    public GetMiniAppInfoOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        WebParams params = new WebParams.WebParamsBuilder(activity.getIntent()).build();
        MiniAppPackage miniApp = MiniAppRouter.createBuilder(params.getAppId(), String.valueOf(params.getUrlParams()));
        response.setData(new JSONObject().put("appId", params.getAppId())
                .put("version", StoreProvider.miniappStore().getString(params.getAppId() + "_last_pid"))
                .put("logo", miniApp.getAppConfig() == null || miniApp.getAppConfig().getLogo() == null ? "" : miniApp.getAppConfig().getLogo()));
    }
}
