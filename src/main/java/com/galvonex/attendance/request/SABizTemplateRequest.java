/*
 * Fetches cloud flow templates for a ticket. The constructor puts the ticket into the URL as a
 * query parameter, and getPureJSON sends the same fixed body on every call, asking for the TRAVEL
 * and GO_OUT form types. parse turns the JSON array reply into SABizTemplate objects through the
 * shared Gson instance.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SABizTemplate;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SABizTemplateRequest extends PureJSONRequest<List<SABizTemplate>> {

    public SABizTemplateRequest(Response.Listener<List<SABizTemplate>> responseListener, String ticket) {
        // The ticket is appended to the query string exactly as given.
        super(UrlUtils.buildUrl("/gateway/smartatt-core/mobile/statistics/getCloudFlowTemplates?ticket=" + ticket), responseListener);

    }

    /**
     * Builds {"formTypes":["TRAVEL","GO_OUT"]}, creating a fresh object on each call.
     */
    private static JSONObject getFormTypesJson() {
        JSONObject json = new JSONObject();

        List<String> types = new ArrayList<>();

        JSONArray array;
        types.add("TRAVEL");
        types.add("GO_OUT");

        array = new JSONArray(types);

        try {
            json.put("formTypes", array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return getFormTypesJson().toString();
    }

    @Override
    protected List<SABizTemplate> parse(String response) throws ParseException {
        try {
            // Stays null for an empty reply or an empty array, so callers get null rather than an
            // empty list.
            List<SABizTemplate> list = null;
            if (!TextUtils.isEmpty(response)) {
                JSONArray array = new JSONArray(response);

                if (array.length() > 0) {
                    list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject gives null for elements that are not objects, and those
                        // are skipped; [{...}, 7, {...}] yields two templates.
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            SABizTemplate t = FeedbackUtils.getGson().fromJson(obj.toString(), SABizTemplate.class);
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
