package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a chat group as it stands: its name, type, picture and members.
 */
public class GroupInfoRequest extends PureJSONRequest<String> {
    private String groupId;

    public GroupInfoRequest() {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/groupInfo.action"), null);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("groupId", groupId).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
