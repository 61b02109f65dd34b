package runtime;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.web.ui.WebParams;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * runtime.jsReady: the page's script is ready; answers what the screen was opened with
 * ({appId, title, url}), which the page starts from.
 */
public class RuntimeJsReadyOperation extends BaseNamespacedOperation {
    public RuntimeJsReadyOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        WebParams params = new WebParams.WebParamsBuilder(activity.getIntent()).build();
        response.setData(new JSONObject().put("appId", params.getAppId()).put("title", params.getTitle())
                .put("url", params.getUrlParams()));
    }
}
