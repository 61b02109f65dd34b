package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server how to share a group as a link: the link, its title and text ({@link ShareInfo}).
 */
public class ExtGroupRequest extends PureJSONRequest<String> {
    public String groupId;
    public String extId;

    public ExtGroupRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/group/shareInfo.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("groupId", groupId).put("extId", extId).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
