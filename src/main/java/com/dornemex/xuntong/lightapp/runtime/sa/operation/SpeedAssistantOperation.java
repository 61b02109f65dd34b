/*
 * Opens a voice input popup once the app holds RECORD_AUDIO, and forwards each text it is given to
 * the page. invoke stores the request params and then, on the UI thread, checks the permission in
 * one of two ways depending on the platform level. With permission it calls showPopup, which
 * creates the popup once, registers this object as its listener and shows it with those params.
 * sendText and onCancel are the listener methods handed to the popup.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.dornemex.eas.eclite.model.Me;
import com.ten.cyzj.R;
import com.galvonex.utils.PermissionCallbackUtils;

import org.json.JSONException;
import org.json.JSONObject;

import provider.LightAppInfoProvider;
import assistant.SpeedAssistantListener;
import assistant.SpeedAssistantPopup;
import common.ResourceUtils;
import permission.PermissionUtils;

public class SpeedAssistantOperation extends BaseOperation implements SpeedAssistantListener {
    private SpeedAssistantPopup popup;
    /**
     * Holds the params of the latest invoke, which showPopup passes to the popup on each show.
     */
    private JSONObject params;

    public SpeedAssistantOperation(Activity context, Object... args) {
        super(context, args);
    }

    @Override
    public void invoke(jsbridge.JsRequest requestEvent, final jsbridge.JsResponse response) throws Exception {
        response.setKeepCallback(true);
        params = requestEvent.getParams();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // From API 23 the runtime permission is checked directly. If it is missing, it is
                // requested with request code 1 and the call fails with code 100 right away;
                // nothing in this class reopens the popup after the grant.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                        showPopup();
                    } else {
                        PermissionUtils.requestPermission(activity, 1, Manifest.permission.RECORD_AUDIO);
                        responder.setSuccess(false);
                        responder.setCode(100);
                        responder.setMessage(ResourceUtils.getString(R.string.no_permission));
                        responder.finish();
                    }
                } else {
                    // Below API 23 the check is asynchronous, and its listener either shows the
                    // popup or fails with the same code 100.
                    PermissionCallbackUtils.checkRecordAudio(new PermissionCallbackUtils.PermissionResultListener() {
                        @Override
                        public void onResult(boolean hasPermission) {
                            if (hasPermission) {
                                showPopup();
                            } else {
                                responder.setSuccess(false);
                                responder.setCode(100);
                                responder.setMessage(ResourceUtils.getString(R.string.no_permission));
                                responder.finish();
                            }
                        }
                    });
                }
            }
        });
    }

    private void showPopup() {
        // A missing or finishing activity gets no popup and no reply.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The view and popup are made on the first show only, and later calls only call show with
        // the new params.
        if (popup == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.pop_speed_assistant, null);
            popup = new SpeedAssistantPopup(activity, view);
            popup.setListener(this);
        }
        popup.show(params);

    }

    @Override
    public void sendText(String text) {
        // Each text goes out as a separate data event on the open callback. The appId is added
        // only when a LightAppInfoProvider is available, and a JSONException is only printed, so
        // the data is still sent.
        JSONObject data = new JSONObject();
        try {
            LightAppInfoProvider provider = (LightAppInfoProvider) this.getProvider(LightAppInfoProvider.class);
            data.put("text", text);
            data.put("personId", Me.get().id);
            data.put("eid", Me.get().open_eid);
            if (provider != null) {
                data.put("appId", provider.getAppId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responder.sendData(data);
    }

    @Override
    public void onCancel() {
        // Cancelling sends no data to the page.
        responder.showToast("");
    }
}
