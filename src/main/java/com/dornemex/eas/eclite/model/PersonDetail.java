package com.dornemex.eas.eclite.model;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

import bo.ForwardTarget;

/**
 * A person as contacts and groups show them.
 */
public class PersonDetail implements Serializable, ForwardTarget {

    public String id;
    public String name;
    public String oid;
    public String wbUserId;
    public String userId;
    public String photoUrl;
    public String defaultPhone;
    public String jobTitle;
    public String department;
    /** The company of an external contact. */
    public String company_name;
    /** The avatar when it is already loaded; never stored. */
    public transient Bitmap logoBitmap;
    /** Bit 0 set while the person is active; sychFlag 1 once the record came whole from the server. */
    public int status;
    public int sychFlag;
    /** The jobs and the organisations the person holds them in, where a reply names them. */
    public List<String> jobIds;
    public List<String> orgIds;

    /** The person as the Flutter side reads it: each field under its name. */
    public JSONObject toFlutterJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
