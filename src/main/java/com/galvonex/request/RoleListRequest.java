/*
 * Asks the server for the company's roles and turns the reply, a top-level JSON array of objects,
 * into RoleInfo beans in the same order. An empty array gives an empty list.
 */
package com.galvonex.request;

import com.galvonex.domain.RoleInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's roles, each {id, rolename, personCount}.
 */
public class RoleListRequest extends Request<List<RoleInfo>> {

    public RoleListRequest(Response.Listener<List<RoleInfo>> listener) {
        super(1, UrlUtils.buildUrl("/openaccess/company/getCompanyRoleTagByToken"), listener);
    }

    @Override
    protected List<RoleInfo> parse(String result) throws ParseException {
        try {
            JSONArray array = new JSONArray(result);
            List<RoleInfo> roles = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Any element that is not an object makes getJSONObject throw, so the whole list
                // fails rather than skipping it.
                JSONObject object = array.getJSONObject(i);
                RoleInfo role = new RoleInfo();
                // Missing keys do not fail the parse: optString gives "" for id and rolename, and
                // optInt gives 0 for personCount.
                role.setId(object.optString("id"));
                role.setRolename(object.optString("rolename"));
                role.setPersonCount(object.optInt("personCount"));
                roles.add(role);
            }
            return roles;
        } catch (JSONException e) {
            // This is also reached when the reply is not an array at all. The listener then sees a
            // parse failure.
            throw new ParseException(e);
        }
    }
}
