/*
 * Builds a request carrying string parameters, sends itself through the shared NetManager, and has
 * parse turn the response text into an object of the class given at creation.
 */
package com.galvonex.meeting.common.request;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * A POST whose response body is read whole, by Gson, into the given class.
 */
public class ObjectJsonRequest<T> extends Request<T> {
    private final Class<T> type;
    private final Map<String, String> params;

    private ObjectJsonRequest(String url, ResponseCallback<T> callback, Class<T> type, Map<String, String> params) {
        super(1, url, callback);
        this.type = type;
        // A null map becomes an empty one so getParams and addPostJsonParam never meet null; a map
        // passed in is kept, not copied, so added keys land in the caller's map.
        this.params = params == null ? new HashMap<>() : params;
    }

    public static <T> ObjectJsonRequest<T> newRequest(String url, ResponseCallback<T> callback, Class<T> type, Map<String, String> params) {
        return new ObjectJsonRequest<>(url, callback, type, params);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public T parse(String result) {
        return new Gson().fromJson(result, type);
    }

    public void addPostJsonParam(String key, String value) {
        params.put(key, value);
    }

    public void send() {
        NetManager.getInstance().sendRequest(this);
    }
}
