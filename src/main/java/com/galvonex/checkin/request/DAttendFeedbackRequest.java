package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's feedback on a check-in exception: its type, the text, the check-in it is about
 * and the uploaded photos' file ids (comma-joined). The whole reply comes back, whose "success"
 * tells whether it was taken.
 */
public class DAttendFeedbackRequest extends Request<JSONObject> {
    private final Map<String, String> params = new HashMap<>();

    public DAttendFeedbackRequest(Response.Listener<JSONObject> listener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/sign/feedback"), listener);
    }

    public void setParams(String type, String content, String checkinId, String fileIds) {
        params.put("type", type == null ? "" : type);
        params.put("content", content);
        params.put("checkinId", checkinId == null ? "" : checkinId);
        if (fileIds != null) {
            params.put("fileIds", fileIds);
        }
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
