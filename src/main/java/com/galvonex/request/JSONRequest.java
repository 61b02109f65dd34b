package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

/**
 * A POST of a JSON body to a path of the app's server; the result is the reply's data as JSON text.
 */
public class JSONRequest extends PureJSONRequest<String> {

    private final String json;

    public JSONRequest(String path, String json, Response.Listener<String> listener) {
        super(UrlUtils.buildUrl(path), listener);
        this.json = json;
    }

    @Override
    public String getPureJSON() {
        return json;
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
