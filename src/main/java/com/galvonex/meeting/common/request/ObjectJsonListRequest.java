package com.galvonex.meeting.common.request;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A POST of a JSON object of the given params, whose reply's data is read, by Gson, into a list of
 * the given type; {@link #handle} may work the list over before the listener gets it.
 */
public class ObjectJsonListRequest<T> extends PureJSONRequest<List<T>> {
    private final Map<String, Object> jsonParams = new HashMap<>();
    private final TypeToken<List<T>> type;

    public ObjectJsonListRequest(String url, Response.Listener<List<T>> listener, Map<String, Object> params, TypeToken<List<T>> type) {
        super(url, listener);
        this.type = type;
        if (params != null) {
            jsonParams.putAll(params);
        }
    }

    public void addPostJsonParam(String key, Object value) {
        jsonParams.put(key, value);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject(jsonParams).toString();
    }

    @Override
    protected List<T> parse(String result) {
        List<T> list = result == null ? null : new Gson().fromJson(result, type.getType());
        return handle(list == null ? new ArrayList<>() : list, result);
    }

    /** The list as the listener gets it; as read, unless a request works it over. */
    public List<T> handle(List<T> response, String originalResult) {
        return response;
    }

    /** Sends the request; returns its id, which NetManager.cancelRequest takes. */
    public String send() {
        return NetManager.getInstance().sendRequest(this);
    }
}
