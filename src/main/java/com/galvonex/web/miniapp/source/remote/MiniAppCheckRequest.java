/*
 * Sends the app id, and the current pid when there is one, as request parameters, and parses the
 * server's JSON answer into MiniAppRemoteData.
 */
package com.galvonex.web.miniapp.source.remote;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import picker.GsonHolder;

/**
 * Asks the server for the newest package of a mini app, giving the pid the app has (none for
 * none).
 */
public class MiniAppCheckRequest extends Request<MiniAppRemoteData> {
    private String appId;
    private String pid;

    public MiniAppCheckRequest() {
        super(0, UrlUtils.buildUrl("/miniapp/package/check"), null);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        // Without a pid the parameter is left out rather than sent empty, while appId is always
        // put, even when it is null.
        if (pid != null) {
            params.put("pid", pid);
        }
        return params;
    }

    @Override
    protected MiniAppRemoteData parse(String result) throws ParseException {
        // A null body gives a null result with no parse. Any other body is mapped onto the fields
        // by the instance from GsonHolder.getNoNullInstance.
        return result == null ? null : GsonHolder.getNoNullInstance().fromJson(result, MiniAppRemoteData.class);
    }
}
