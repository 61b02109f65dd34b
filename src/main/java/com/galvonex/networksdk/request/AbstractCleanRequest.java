package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * A POST that sends {@link #getJsonData} as its body when {@link #isJsonPost}, or files (see
 * {@link AbstractCleanMultipartRequest}) when {@link #isOctetStreamPost}.
 */
public abstract class AbstractCleanRequest<T> extends Request<T> {
    public AbstractCleanRequest(String url, Response.Listener<T> listener) {
        super(1, url, listener);
    }

    public boolean isJsonPost() {
        return false;
    }

    public boolean isOctetStreamPost() {
        return false;
    }

    public String getJsonData() {
        return "{}";
    }

    public String getContentType() {
        return isOctetStreamPost() ? "application/octet-stream" : "application/json; charset=utf-8";
    }
}
