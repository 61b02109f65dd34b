package com.galvonex.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A page of the people of external groups who changed after a time: the page, the time of its
 * last change, and whether more follow.
 */
public class ExtUpdatePersonsRequest extends PureJSONRequest<ExtUpdatePersonsRequest.Resp> {
    private final long lastUpdateTime;

    public ExtUpdatePersonsRequest(long lastUpdateTime, Response.Listener<Resp> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/extGroupUsers.action"), listener);
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("lastUpdateTime", lastUpdateTime).toString();
    }

    @Override
    protected Resp parse(String result) {
        return new Gson().fromJson(result, Resp.class);
    }

    public static class Resp {
        public List<PersonDetail> list;
        public long updateTime;
        public boolean more;
    }
}
