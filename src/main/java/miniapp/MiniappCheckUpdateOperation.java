package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.remote.MiniAppUpdater;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

import codec.AppIdCodec;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import listener.UpdateListener;

/**
 * miniapp.checkUpdate: asks the server for a newer package of the page's mini app and, when there is
 * one, downloads it for the next start; answers {hasUpdate, version}.
 */
public class MiniappCheckUpdateOperation extends BaseOperation {
    public MiniappCheckUpdateOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // the mini-app screen's "appid" comes encoded, as MiniAppRouter puts it; decoded as the screen does
        WebParams params = new WebParams.WebParamsBuilder(activity.getIntent())
                .setAppId(AppIdCodec.decode(activity.getIntent().getStringExtra("appid"))).build();
        final MiniAppUpdater updater = new MiniAppUpdater(MiniAppRouter.createBuilder(params.getAppId(),
                String.valueOf(params.getUrlParams())), new UpdateListener() {
            @Override
            public void onFailed(String desc) {
                runOnUiThread(() -> response.fail(desc));
            }

            @Override
            public void onSuccess(MiniAppRemoteData remoteData) {
                runOnUiThread(() -> answer(response, true, remoteData.getPid()));
            }

            @Override
            public void onNoUpdate() {
                runOnUiThread(() -> answer(response, false, null));
            }
        });
        response.setAsync(true);
        runInBackground(updater::call);
    }

    protected void answer(JsResponse response, boolean hasUpdate, String version) {
        try {
            response.success(new JSONObject().put("hasUpdate", hasUpdate).put("version", version == null ? JSONObject.NULL : version));
        } catch (Exception e) {
            response.fail(e.getMessage());
        }
    }
}
