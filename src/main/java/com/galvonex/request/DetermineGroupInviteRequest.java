package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * Agrees to (1) or refuses (2) an invitation to join a group.
 */
public class DetermineGroupInviteRequest extends JSONRequest {
    public DetermineGroupInviteRequest(String requestId, int status, Response.Listener<String> listener) {
        super("xuntong/ecLite/convers/group/determineInvite.action",
                "{\"requestId\":" + JSONObject.quote(requestId) + ",\"status\":" + status + "}", listener);
    }
}
