/*
 * Builds a fresh Group from each reply: text fields come through the inherited getString, type and
 * status through optInt, which gives 0 when the key is absent, and the id lists through strings.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.BaseResponse2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to {@link GroupInfoRequest}: the group read from the reply.
 */
public class GroupInfoResponse extends BaseResponse2 {
    private Group group;

    public Group getGroup() {
        return group;
    }

    @Override
    protected void decode(String data) throws Exception {
        JSONObject json = new JSONObject(data);
        group = new Group();
        group.groupId = getString(json, "groupId");
        group.groupName = getString(json, "groupName");
        group.groupType = json.optInt("groupType");
        group.headerUrl = getString(json, "headerUrl");
        group.status = json.optInt("status");
        // The reply key is participantIds; the field keeps the spelling paticipantIds.
        group.paticipantIds = strings(json.optJSONArray("participantIds"));
        group.managerIds = strings(json.optJSONArray("managerIds"));
    }

    /**
     * A missing array, which optJSONArray gives as null, yields an empty list rather than null.
     */
    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
