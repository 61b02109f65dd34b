/*
 * Builds a JSON body from a list of desktop session ids and posts it to the server's kick-out
 * path. The reply comes back as its text, without any parsing.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Signs the given desktop sessions out.
 */
public class KickOutDesktopRequest extends PureJSONRequest<String> {
    private final List<String> sessions;

    public KickOutDesktopRequest(List<String> sessions, Response.Listener<String> listener) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/user/kickOutDesktop"), listener);
        this.sessions = sessions;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A list of ["s1","s2"] gives {"sessions":["s1","s2"]}. An empty list gives
        // {"sessions":[]}.
        return new JSONObject().put("sessions", new JSONArray(sessions)).toString();
    }

    @Override
    protected String parse(String result) {
        // No check is made on the reply; the listener gets the server's text as is.
        return result;
    }
}
