/*
 * Passes a page's show flag, appId and urlParam to the ConfigListener the host provides, on the UI
 * thread, and answers the page with no data. When the host has no listener, or the request carries
 * no params, the call fails at once.
 */
package portal;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * The "configPortal" page operation: the page tells the workbench how to show the app-setting tile
 * (params show, appId, urlParam).
 */
public class ConfigPortalOperation extends BaseOperation {
    public interface ConfigListener {
        void onConfigChanged(boolean shown, String index, String url);
    }

    public ConfigPortalOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        final ConfigListener listener = findController(ConfigListener.class);
        final JSONObject params = request.getParams();
        // The listener check decides the message, so a host without a listener gets the
        // not-supported text even when params are missing too.
        if (listener == null || params == null) {
            response.fail(listener == null ? ResourceUtils.formatString(R.string.not_support_use, "configPortal")
                    : ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        runOnUiThread(() -> {
            // A missing show gives false, and a missing appId or urlParam gives null rather than
            // an empty string.
            listener.onConfigChanged(params.optBoolean("show"), params.optString("appId", null), params.optString("urlParam", null));
            response.respond(null);
        });
    }
}
