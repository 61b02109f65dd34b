package com.dornemex.eas.eclite.message.openserver;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the whole records of the persons of the ids.
 */
public class PersonQueryParams extends PureJSONRequest<String> {
    /** The ids as a JSON array. */
    public String personIds;

    public PersonQueryParams() {
        super(UrlUtils.buildUrl("/openaccess/user/persons"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("ids", new JSONArray(personIds)).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
