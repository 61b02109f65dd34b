/*
 * Collects the new group's settings into a form-parameter map at construction, sends them to the
 * createGroup endpoint, and parses the reply into a JSONObject. A caller then passes that object
 * to parseAndCacheResponse, which builds a Group from it and stores it through Cache.putGroup.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes a group chat of the signed-in user and the given people; the server answers with the new
 * group.
 */
public class CreateGroupRequestV3 extends Request<JSONObject> {

    /**
     * Filled only in the constructor, and getParams hands out this same map.
     */
    private final Map<String, String> params = new HashMap<>();

    public CreateGroupRequestV3(String groupName, List<String> personIds, String groupClassifyId, String customHeaderId,
                                boolean onlyManagerAtAll, boolean allowNewMemberViewHistory, String groupClass,
                                Response.Listener<JSONObject> listener) {
        super(1, UrlUtils.buildUrl("/xuntong/ecLite/convers/createGroup.action"), listener);
        // Null strings become empty strings, so all seven keys are always present in the request.
        params.put("groupName", groupName == null ? "" : groupName);
        // The person ids are sent as a JSON array string, for example ["a","b"] for two ids, or []
        // when the list is null.
        params.put("userIds", new JSONArray(personIds == null ? new ArrayList<>() : personIds).toString());
        params.put("groupClassifyId", groupClassifyId == null ? "" : groupClassifyId);
        params.put("customHeaderId", customHeaderId == null ? "" : customHeaderId);
        params.put("onlyManagerAtAll", String.valueOf(onlyManagerAtAll));
        params.put("allowNewMemberViewHistory", String.valueOf(allowNewMemberViewHistory));
        params.put("groupClass", groupClass == null ? "" : groupClass);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException | NullPointerException e) {
            throw new ParseException(e);
        }
    }

    /** The group of the server's answer, kept in the cache. */
    public static Group parseAndCacheResponse(JSONObject object) {
        Group group = new Group();
        group.groupId = object.optString("groupId");
        group.groupName = object.optString("groupName");
        // groupType falls back to 2 when the key is missing or not a number, and optString gives
        // "" for a missing id or name.
        group.groupType = object.optInt("groupType", 2);
        group.paticipantIds = new ArrayList<>();
        JSONArray ids = object.optJSONArray("participantIds");
        // The null check sits in the loop condition, so a missing participantIds array leaves an
        // empty list rather than null, and the same holds for managerIds.
        for (int i = 0; ids != null && i < ids.length(); i++) {
            group.paticipantIds.add(ids.optString(i));
        }
        JSONArray managers = object.optJSONArray("managerIds");
        group.managerIds = new ArrayList<>();
        for (int i = 0; managers != null && i < managers.length(); i++) {
            group.managerIds.add(managers.optString(i));
        }
        Cache.putGroup(group);
        return group;
    }
}
