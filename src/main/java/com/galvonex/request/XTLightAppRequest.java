package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a light app's callback address that one of its pages is shared to a chat, naming the chat
 * and the person or group it goes to; the callback answers with text for the shared link's query.
 */
public class XTLightAppRequest extends Request<String> {

    private final Map<String, String> params = new HashMap<>();

    public XTLightAppRequest(String callbackUrl, Response.Listener<String> listener) {
        super(1, callbackUrl, listener);
    }

    public void setParams(String userId, String groupId, String eid, String oId, String content, String targetName,
                          String targetAvatar, String atUserIds, String groupType) {
        put("userId", userId);
        put("groupId", groupId);
        put("eid", eid);
        put("oId", oId);
        put("content", content);
        put("targetName", targetName);
        put("targetAvatar", targetAvatar);
        put("atUserIds", atUserIds);
        put("groupType", groupType);
    }

    public void setTargetOpenId(String targetOpenId) {
        put("targetOpenId", targetOpenId);
    }

    private void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
