/*
 * Answers the department of one colleague. It reads the optional "openId", answers the signed-in
 * user's department when that id is absent or is one of the user's own ids, and otherwise searches
 * every person in the local contacts store. The answer repeats the id that was asked for.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * getPersonDepartment: the department of the colleague with the "openId" given, as the contacts on
 * the device hold it; without one, the user's own.
 */
public class GetPersonDepartmentOperation extends BaseOperation {
    public GetPersonDepartmentOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // optString with a null fallback keeps a missing key as null rather than an empty string,
        // so the own-user branch below can tell "not given" apart.
        String openId = request.getParams() == null ? null : request.getParams().optString("openId", null);
        String department;
        // Both of the user's ids are accepted, so a page that holds either form still gets the
        // user's own record without a contacts search.
        if (TextUtils.isEmpty(openId) || openId.equals(Me.get().oId) || openId.equals(Me.get().openId)) {
            department = Me.get().department;
        } else {
            PersonDetail found = null;
            // The loop never breaks, so when more than one person matches by oid or id, the last
            // one in the query's order is the one answered.
            for (PersonDetail person : PersonDao.getInstance().queryPersons(false)) {
                if (openId.equals(person.oid) || openId.equals(person.id)) {
                    found = person;
                }
            }
            if (found == null) {
                response.fail(ResourceUtils.getString(R.string.no_data));
                return;
            }
            department = found.department;
        }
        // When no id was given, the user's oId is echoed; a null department becomes "" so the key
        // is always present.
        response.setData(new JSONObject().put("openId", openId == null ? Me.get().oId : openId)
                .put("department", department == null ? "" : department));
    }
}
