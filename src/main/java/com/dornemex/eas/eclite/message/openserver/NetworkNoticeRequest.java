/*
 * Holds a default notice from construction and, on send, posts it or a given text as JSON to the
 * network-notice action without waiting; the outcome, success or failure, is ignored.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that the user got its notice of a change of their network (company).
 */
public class NetworkNoticeRequest {
    private final String notice;

    public NetworkNoticeRequest(String notice) {
        this.notice = notice;
    }

    public void send(String text) {
        String body;
        // If the body cannot be built, nothing is sent and the caller is not told.
        try {
            body = new JSONObject().put("notice", text == null ? notice : text).toString();
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("openaccess/user/networkNotice", body, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        }));
    }
}
