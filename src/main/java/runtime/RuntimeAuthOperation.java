/*
 * Handles a bridge call that fetches an access ticket: it reads an optional appId, sends a
 * LightAppAccessReq through NetManager, and answers the page later from the request's listener.
 * The response is marked async before the request is sent, so the bridge waits for the listener's
 * success or fail instead of answering at once.
 */
package runtime;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;
import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * runtime.auth: signs the page's light app ("appId", else the screen's) in for the user: asks the
 * server for the app's access and answers the ticket that the app's own APIs take.
 */
public class RuntimeAuthOperation extends BaseNamespacedOperation {
    public RuntimeAuthOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Missing params or a missing appId key give null, which falls back to the screen's app id
        // further down.
        String appId = request.getParams() == null ? null : request.getParams().optString("appId", null);
        LightAppAccessReq access = new LightAppAccessReq(new Response.Listener<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
                // The ticket is the ticket query parameter of the URL the server returns. For
                // example, a result URL ending in ?ticket=abc answers {"ticket":"abc"}.
                String ticket = result.getUrl() == null ? null : Uri.parse(result.getUrl()).getQueryParameter("ticket");
                // A null URL or a URL without the parameter ends the call with the no_data text
                // instead of an empty ticket.
                if (TextUtils.isEmpty(ticket)) {
                    response.fail(ResourceUtils.getString(R.string.no_data));
                    return;
                }
                try {
                    response.success(new JSONObject().put("ticket", ticket));
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                response.fail(exception.getErrorMessage());
            }
        });
        // An empty appId is treated the same as null and uses getAppId().
        access.setAppid(TextUtils.isEmpty(appId) ? getAppId() : appId);
        // Set before sending so the response stays open for the listener's later answer.
        response.setAsync(true);
        NetManager.getInstance().sendRequest(access);
    }
}
