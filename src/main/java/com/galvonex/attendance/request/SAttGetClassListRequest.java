/*
 * Requests the shift classes of an attendance group. setParams stores the group id and version.
 * getParams exposes them as form parameters and getPureJSON as a JSON body, and both send the
 * version as a string. parse maps the JSON array reply to SAClassInfo objects with the shared Gson
 * instance, skips entries that are not objects, and returns null when there is nothing to map.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAttGetClassListRequest extends PureJSONRequest<List<SAClassInfo>> {
    private String groupId;
    private int groupVersion;

    public SAttGetClassListRequest(Response.Listener<List<SAClassInfo>> responseListener) {
        super(UrlUtils.buildUrl("/smartatt-sign/config/getClassList"), responseListener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // Before setParams, groupId is stored here as a null map value.
        map.put("groupId", groupId);
        map.put("groupVersion", String.valueOf(groupVersion));
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so before setParams the body is only
        // {"groupVersion":"0"}.
        json.put("groupId",groupId);
        // The version is sent as a string, so groupId "g1" with version 3 gives
        // {"groupId":"g1","groupVersion":"3"}.
        json.put("groupVersion",String.valueOf(groupVersion));
        return json.toString();
    }

    public void setParams(String groupId, int groupVersion) {
        this.groupId = groupId;
        this.groupVersion = groupVersion;
    }

    @Override
    protected List<SAClassInfo> parse(String response) throws ParseException {
        try {
            // Returns null, not an empty list, for an empty reply or an empty array.
            List<SAClassInfo> list = null;
            if (!TextUtils.isEmpty(response)) {
                    JSONArray array = new JSONArray(response);

                    if (array.length() > 0) {
                        list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // Elements that are not objects come back null here and are left out.
                            JSONObject obj = array.optJSONObject(i);
                            if (obj != null) {
                                SAClassInfo t = FeedbackUtils.getGson().fromJson(obj.toString(), SAClassInfo.class);
                                if (t != null) {
                                    list.add(t);
                                }
                            }
                        }
                    }
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
