/*
 * Builds the list by hand from a JSON array reply, one ResultModel per element, and reads only id
 * and deviceName from each element.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The desktop clients on which the user is signed in, one session each.
 */
public class HasDesktopLoginRequest extends Request<List<HasDesktopLoginRequest.ResultModel>> {

    public static class ResultModel {
        /** The session's id, which kicking it out names. */
        public String id;
        public String deviceName;
    }

    public HasDesktopLoginRequest(Response.Listener<List<ResultModel>> listener) {
        super(1, UrlUtils.buildUrl("/xuntong/ecLite/convers/user/hasDesktopLogin"), listener);
    }

    @Override
    protected List<ResultModel> parse(String result) throws ParseException {
        try {
            // A reply that is not an array, or an element that is not an object, throws
            // JSONException and ends as a ParseException. An empty array gives an empty list.
            JSONArray array = new JSONArray(result);
            List<ResultModel> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ResultModel model = new ResultModel();
                // optString gives "" for a missing key, so id and deviceName are never null.
                model.id = array.getJSONObject(i).optString("id");
                model.deviceName = array.getJSONObject(i).optString("deviceName");
                list.add(model);
            }
            return list;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
