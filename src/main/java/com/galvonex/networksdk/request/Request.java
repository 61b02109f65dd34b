package com.galvonex.networksdk.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A request to the app's server. Method 0 is GET (the params go in the query), 1 is POST (the
 * params go in a form body). The server replies with {"success", "errorCode", "error", "data"};
 * {@link #parse} gets "data" as text, or the whole body when {@link #handleRawResultData} is true.
 */
public abstract class Request<T> {
    private final int method;
    private final String url;
    private final Response.Listener<T> listener;
    private String requestId = UUID.randomUUID().toString();

    public Request(int method, String url, Response.Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Response.Listener<T> getListener() {
        return listener;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean needUseAgentInHeader() {
        return true;
    }

    public boolean needAcceptLanguageInHeader() {
        return true;
    }

    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    protected abstract T parse(String result) throws ParseException;

    /**
     * Reads what the reply holds beside "data"; gets the whole body.
     */
    protected void parseExtras(String content) throws ParseException {
    }

    protected boolean handleRawResultData() {
        return false;
    }

    /**
     * Reads the body of a reply with a 2xx status into the result; a download overrides it to keep
     * the bytes.
     */
    public T readBody(okhttp3.ResponseBody body) throws java.io.IOException, NetworkException {
        return parseBody(body == null ? "" : body.string());
    }

    /**
     * Turns the body of a reply with a 2xx status into the result.
     */
    public T parseBody(String body) throws NetworkException {
        if (handleRawResultData()) {
            return parse(body);
        }
        JSONObject reply;
        try {
            reply = new JSONObject(body);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        if (!reply.optBoolean("success")) {
            throw new ServerException(reply.optInt("errorCode"), reply.optString("error"));
        }
        parseExtras(body);
        Object data = reply.opt("data");
        return parse(data == null || data == JSONObject.NULL ? null : data.toString());
    }
}
