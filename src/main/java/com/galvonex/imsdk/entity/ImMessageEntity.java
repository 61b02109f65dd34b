package com.galvonex.imsdk.entity;

import org.json.JSONObject;

/**
 * A message of the IM side as the server sends it: its id, its group, and, for a change of a
 * message, what changed (dataKey) with the whole JSON.
 */
public class ImMessageEntity {

    public final String msgId;
    public final String groupId;
    public final String dataKey;
    public final JSONObject json;

    public ImMessageEntity(JSONObject json) {
        this.json = json;
        msgId = json.optString("msgId");
        groupId = json.optString("groupId");
        dataKey = json.optString("dataKey");
    }
}
