/*
 * Asks the server which of the given users are online on a PC. The body is a JSON object whose
 * "userIds" field holds the array passed to setPersons. The response is read as a JSON object of
 * Boolean values keyed by string. setPersons must be called before the request is sent, or the
 * field is left out.
 */
package com.galvonex.pconline;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PcOnlineRequest extends PureJSONRequest<Map<String, Boolean>> {
    private JSONArray persons;

    public PcOnlineRequest(Response.Listener<Map<String, Boolean>> response) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/user/pcOnline"), response);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // putOpt skips a null value, so an unset persons array yields an empty object.
        body.putOpt("userIds", persons);
        return body.toString();
    }

    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }

    @Override
    protected Map<String, Boolean> parse(String s) throws ParseException {
        try {
            // An anonymous TypeToken subclass keeps the generic HashMap<String, Boolean> type,
            // which Gson needs to build a typed map.
            Type type = new TypeToken<HashMap<String, Boolean>>() {
            }.getType();
            Map<String, Boolean> map = new Gson().fromJson(s, type);
            return map;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
