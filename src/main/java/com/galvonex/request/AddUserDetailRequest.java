package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail of an invitation to join a group: the group, the inviter, the invitees (with what
 * the server says of each), and whether it was handled (status 0 pending, 1 agreed, 2 refused)
 * and by whom.
 */
public class AddUserDetailRequest extends PureJSONRequest<AddUserDetailRequest.ResultData> {
    private final String requestId;

    public AddUserDetailRequest(String requestId, Response.Listener<ResultData> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/group/addUserDetail.action"), listener);
        this.requestId = requestId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("requestId", requestId).toString();
    }

    @Override
    protected ResultData parse(String result) {
        return new Gson().fromJson(result, ResultData.class);
    }

    public static class ResultData {
        public String groupId;
        public String inviterId;
        public String operatorId;
        public int status;
        public List<String> inviteeList;
        public List<InviterParams> inviteeParams;

        /** What the server says of each person, by id. */
        public Map<String, InviterParams> getInviteeParams() {
            Map<String, InviterParams> byId = new HashMap<>();
            if (inviteeParams != null) {
                for (InviterParams params : inviteeParams) {
                    byId.put(params.personId, params);
                }
            }
            return byId;
        }

        public static class InviterParams {
            public String personId;
            public String name;
            public String photoUrl;
            public String companyAndJob;
        }
    }
}
