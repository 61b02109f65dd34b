package com.melvenix.android.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A member or manager of a company, as stored in its usersJson / managersJson.
 */
public class CompanyContactUser {
    public String id;
    public String name;
    public String photoUrl;

    /** The users of the array's objects, in order; entries that are no object are skipped. */
    public static List<CompanyContactUser> getUsers(JSONArray array) {
        List<CompanyContactUser> users = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                CompanyContactUser user = new CompanyContactUser();
                user.id = object.optString("id", null);
                user.name = object.optString("name", null);
                user.photoUrl = object.optString("photoUrl", null);
                users.add(user);
            }
        }
        return users;
    }
}
