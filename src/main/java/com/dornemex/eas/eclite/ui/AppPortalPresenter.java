package com.dornemex.eas.eclite.ui;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.helper.NoticeManager;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for a light app's status and tells the screen: an expired app gets the expiry
 * dialogs, one that expires soon the banner (unless the user closed it for that app). Keeps the
 * app (its name, its admin and whether the admin was reminded) for the screen's renew request.
 */
public class AppPortalPresenter {

    private AppPortalView view;
    private final PortalModel portalModel = new PortalModel();

    public void attachView(AppPortalView view) {
        this.view = view;
    }

    public void setAppId(String appId) {
        portalModel.setAppId(appId);
    }

    /** Whether the admin was already reminded of this app from this device. */
    public void start() {
        portalModel.hasNotice = NoticeManager.isNoticed(portalModel.getAppId());
    }

    public PortalModel getPortalModel() {
        return portalModel;
    }

    public void checkAppStatus(final Activity activity, final String appId) {
        if (appId == null || appId.isEmpty()) {
            return;
        }
        NetManager.getInstance().sendRequest(new AppRequest("/openaccess/lightapp/appStatus", appId,
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject status) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        portalModel.setAppName(status.optString("appName"));
                        portalModel.managerId = status.optString("managerId");
                        if (status.optBoolean("expired")) {
                            view.onAppExpired(UserPrefs.isAdmin(), portalModel.hasNotice || status.optBoolean("notified"),
                                    status.optInt("fromType"), portalModel.getAppName(), status.optString("extraInfo"));
                        } else if (status.has("lastDay") && UserPrefs.getExpireTipDays(appId) != -1) {
                            view.onAppExpiringSoon(status.optLong("lastDay"));
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                    }
                }));
    }

    /** Tells the server that the user reminded the app's admin to renew it. */
    public void recordRemind() {
        NetManager.getInstance().sendRequest(new AppRequest("/openaccess/lightapp/remindAdmin",
                portalModel.getAppId(), null));
    }

    private static final class AppRequest extends Request<JSONObject> {
        private final String appId;

        AppRequest(String path, String appId, Response.Listener<JSONObject> listener) {
            super(1, UrlUtils.buildUrl(path), listener);
            this.appId = appId;
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("appId", appId);
            return params;
        }

        @Override
        protected JSONObject parse(String result) throws ParseException {
            try {
                return result == null || result.isEmpty() || "null".equals(result) ? new JSONObject() : new JSONObject(result);
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
    }
}
