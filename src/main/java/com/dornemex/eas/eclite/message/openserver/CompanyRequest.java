package com.dornemex.eas.eclite.message.openserver;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the company of an eid: its name and photo ({@link CompanyResponse}).
 */
public class CompanyRequest extends PureJSONRequest<String> {
    public String openEid;

    public CompanyRequest() {
        super(UrlUtils.buildUrl("openaccess/company/info"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("openEid", openEid).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
