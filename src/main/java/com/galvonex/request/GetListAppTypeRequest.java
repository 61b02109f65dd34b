/*
 * Sends one networkId parameter, set through setParams before sending, and parses the reply as a
 * JSON array of AppType with GsonHolder's no-null Gson.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.util.UrlUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import picker.GsonHolder;

/**
 * The kinds of light-app messages of a company.
 */
public class GetListAppTypeRequest extends Request<List<AppType>> {
    private String networkId;

    public GetListAppTypeRequest(Response.Listener<List<AppType>> listener) {
        super(0, UrlUtils.buildUrl("/lightapp/msg/listAppType"), listener);
    }

    public void setParams(String networkId) {
        this.networkId = networkId;
    }

    @Override
    public Map<String, String> getParams() {
        // The singleton map is immutable, and String.valueOf sends the text "null" when setParams
        // was never called or was given null.
        return Collections.singletonMap("networkId", String.valueOf(networkId));
    }

    @Override
    protected List<AppType> parse(String result) throws ParseException {
        // The TypeToken subclass carries the generic list type past erasure.
        return GsonHolder.getNoNullInstance().fromJson(result, new TypeToken<List<AppType>>() { }.getType());
    }
}
