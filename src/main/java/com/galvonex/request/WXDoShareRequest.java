/*
 * Posts the shared link as {"url": ...} to the server's share path, then drops the reply and hands
 * the listener null.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server that a link was shared to WeChat.
 */
public class WXDoShareRequest extends PureJSONRequest<Void> {
    private String url;

    public WXDoShareRequest(Response.Listener<Void> listener) {
        super(UrlUtils.buildUrl("openaccess/share/wxDoShare"), listener);
    }

    public void setUrl(String url) {
        // Must be set before the body is built.
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // An unset url makes org.json's put remove the key, so the body becomes {}.
        return new JSONObject().put("url", url).toString();
    }

    @Override
    protected Void parse(String result) {
        return null;
    }
}
