/*
 * Sends two separate lookups for light apps and reports each answer to the one listener set with
 * setListener, which must be set before either query is sent. queryUndertakers sends the action,
 * company id and app id to the undertakers endpoint and parses the JSON reply into
 * GetActionUnderTakerParams. queryAppUrl asks LightAppAccessReq for the chosen app's address, with
 * the serial number and extras added as a query string. Each query has its own pair of success and
 * failure callbacks on the listener.
 */
package com.melvenix.android.ui.model;

import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.LightAppAccessReq;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the light apps that take on an action for a company and app, and the address that opens
 * the chosen one, telling the listener each answer.
 */
public class LightAppUndertakeModel {
    /**
     * onUndertakersLoaded and onAppInfoError answer queryUndertakers; onUndertakeSuccess and
     * onAddressError answer queryAppUrl.
     */
    public interface UndertakeListener {
        void onUndertakersLoaded(GetActionUnderTakerParams params);

        void onAppInfoError();

        void onUndertakeSuccess(String nativeUrl, String weburl);

        void onAddressError();
    }

    private UndertakeListener listener;

    public void setListener(UndertakeListener listener) {
        this.listener = listener;
    }

    /**
     * A network failure reaches the listener as onAppInfoError, and the exception itself is
     * dropped.
     */
    public void queryUndertakers(String action, String eid, String appId) {
        NetManager.getInstance().sendRequest(new UndertakersRequest(action, eid, appId, new Response.Listener<GetActionUnderTakerParams>() {
            @Override
            protected void onSuccess(GetActionUnderTakerParams result) {
                listener.onUndertakersLoaded(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.onAppInfoError();
            }
        }));
    }

    /** The app's page with the action's serial number and extras in its query. */
    public void queryAppUrl(String appId, String sn, String extras) {
        LightAppAccessReq request = new LightAppAccessReq(new Response.Listener<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
                // A reply with no address fails the same way as a network error, so the listener
                // sees onAddressError in both cases.
                if (result == null || TextUtils.isEmpty(result.getUrl())) {
                    listener.onAddressError();
                } else {
                    // The one address returned is passed as both the native and the web address.
                    listener.onUndertakeSuccess(result.getUrl(), result.getUrl());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.onAddressError();
            }
        });
        request.setAppid(appId);
        // Both values are percent-encoded; for example sn "a b" with empty extras gives
        // "?sn=a%20b", and extras "x&y" adds "&extras=x%26y".
        request.setUrlParam("?sn=" + Uri.encode(sn) + (TextUtils.isEmpty(extras) ? "" : "&extras=" + Uri.encode(extras)));
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Carries its three values as the request's params through getParams, to a URL built from the
     * endpoint path by UrlUtils.
     */
    private static final class UndertakersRequest extends Request<GetActionUnderTakerParams> {
        private final Map<String, String> params = new HashMap<>();

        UndertakersRequest(String action, String eid, String appId, Response.Listener<GetActionUnderTakerParams> listener) {
            super(1, UrlUtils.buildUrl("/openaccess/lightapp/getActionUndertakers"), listener);
            params.put("action", action);
            params.put("eid", eid);
            params.put("appId", appId);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        protected GetActionUnderTakerParams parse(String result) throws ParseException {
            // Gson fills a GetActionUnderTakerParams from the reply's JSON fields; each parse
            // makes a new Gson.
            return new Gson().fromJson(result, GetActionUnderTakerParams.class);
        }
    }
}
