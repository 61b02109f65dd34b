package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in person. There is one, always present; its fields are empty until sign-in fills
 * them, and come back from the kept record on the next start.
 */
public class Me {

    private static final Me me = new Me();

    public String id;
    public String userId;
    public String openId;
    public String oId;
    public String open_eid;
    public String open_bizId;
    public String open_photoUrl;
    public String open_gender;
    public String erpId;
    public String erpName;
    public String erpRoleId;
    public String erpRoleName;
    public String name;
    public String photoUrl;
    public String defaultPhone;
    public String email;
    public String jobTitle;
    public String jobNo;
    public String department;
    public String subType;
    /** The person's id in external (cross-company) groups. */
    public String extId;
    public String currentCompanyName;

    private static boolean loaded;

    /** This person; the first call fills it from the record the last sign-in kept. */
    public static Me get() {
        if (!loaded) {
            loaded = true;
            String json = UserPrefs.getMe();
            if (!TextUtils.isEmpty(json)) {
                try {
                    me.fill(new JSONObject(json));
                } catch (JSONException ignored) {
                }
            }
        }
        return me;
    }

    /** Fills this person from the signed-in user's record and keeps the record for the next start. */
    public static void signIn(JSONObject user) {
        loaded = true;
        UserPrefs.setMe(user.toString());
        me.fill(user);
    }

    private void fill(JSONObject user) {
        id = user.optString("id");
        userId = user.optString("userName");
        name = user.optString("name");
        openId = user.optString("openId");
        oId = openId;
        open_eid = user.optString("eid");
        open_bizId = user.optString("bizId");
        open_photoUrl = user.optString("photoUrl");
        open_gender = user.optString("gender");
        photoUrl = open_photoUrl;
        email = user.optString("email");
        jobNo = user.optString("jobNo");
        defaultPhone = user.optString("defaultPhone");
        jobTitle = user.optString("jobTitle");
        department = user.optString("department");
        extId = user.optString("extId");
        currentCompanyName = user.optString("companyName");
    }

    /** This person as a person record. */
    public PersonDetail getMe() {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.oid = oId;
        person.photoUrl = photoUrl;
        person.defaultPhone = defaultPhone;
        person.jobTitle = jobTitle;
        person.department = department;
        return person;
    }

    public String getUserId() {
        return userId;
    }

    public String getExtId() {
        return extId;
    }

    public String getCurrentCompanyName() {
        return currentCompanyName;
    }

    /**
     * In an external group the person is known by the external id, elsewhere by the person id.
     */
    public String getPersonIdOrExtId(boolean isExtGroup) {
        return isExtGroup ? getExtId() : id;
    }

    /**
     * True when personId names this person, by person id or external id.
     */
    public boolean isCurrentMe(String personId) {
        return !TextUtils.isEmpty(personId) && (personId.equals(id) || personId.equals(extId));
    }
}
