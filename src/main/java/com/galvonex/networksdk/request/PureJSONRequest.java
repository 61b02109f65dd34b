package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

/**
 * A POST whose body is the JSON text of {@link #getPureJSON}.
 */
public abstract class PureJSONRequest<T> extends Request<T> {
    public PureJSONRequest(String url, Response.Listener<T> listener) {
        super(1, url, listener);
    }

    public abstract String getPureJSON() throws JSONException;

    public String getMediaType() {
        return "application/json; charset=utf-8";
    }
}
