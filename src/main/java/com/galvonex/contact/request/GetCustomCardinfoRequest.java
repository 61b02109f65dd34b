/*
 * Posts an empty JSON object to the card-info endpoint and maps the reply onto a PersonInfo with
 * Gson.
 */
package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

/**
 * The signed-in user's business card as the server keeps it; null when none is kept.
 */
public class GetCustomCardinfoRequest extends PureJSONRequest<PersonInfo> {

    public GetCustomCardinfoRequest(Response.Listener<PersonInfo> listener) {
        super(UrlUtils.buildUrl("openaccess/user/getCustomCardInfo"), listener);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected PersonInfo parse(String result) {
        // A null reply gives a null card without parsing; otherwise Gson fills the fields whose
        // names match the reply's keys.
        return result == null ? null : new Gson().fromJson(result, PersonInfo.class);
    }
}
