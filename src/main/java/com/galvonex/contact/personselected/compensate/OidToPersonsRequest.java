/*
 * Builds a JSON request for the people behind a comma-separated list of open ids and reads the
 * answer into PersonDetail objects with Gson. setParams must be called before the request is sent.
 */
package com.galvonex.contact.personselected.compensate;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Asks the server for the people of open ids (oids, comma-separated).
 */
public class OidToPersonsRequest extends PureJSONRequest<List<PersonDetail>> {

    private String openIds = "";

    public OidToPersonsRequest(Response.Listener<List<PersonDetail>> listener) {
        super(UrlUtils.buildUrl("openaccess/user/persons"), listener);
    }

    public void setParams(String openIds) {
        this.openIds = openIds;
    }

    @Override
    public String getPureJSON() throws org.json.JSONException {
        // The ids string is split on commas into the "ids" array, so "a,b" gives
        // {"ids":["a","b"]}. String.split drops trailing empty pieces, so "a,b," gives the same.
        return new JSONObject().put("ids", new JSONArray(Arrays.asList(openIds.split(",")))).toString();
    }

    @Override
    protected List<PersonDetail> parse(String result) {
        return new Gson().fromJson(result, new TypeToken<List<PersonDetail>>() {
        }.getType());
    }
}
