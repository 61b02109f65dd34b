/*
 * Holds a URL set after construction and posts it as the url field of a JSON body. The reply text
 * is returned unchanged.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a short link to a long URL; answers the short link.
 */
public class GenerateshortlinkRequest extends PureJSONRequest<String> {
    private String url;

    public GenerateshortlinkRequest(Response.Listener<String> listener) {
        super(UrlUtils.buildUrl("openaccess/shortlink/generate"), listener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // If setUrl was never called, JSONObject.put with a null value removes the key, so the
        // body is {}.
        return new JSONObject().put("url", url).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
