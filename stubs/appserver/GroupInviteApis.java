package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server replacement's group invitations: `groupInvites` in `--data`, by request
 * id: {requestId, groupId, inviterId, inviteeList, status (0 pending, 1 agreed, 2 refused),
 * operatorId}. Only a manager of the group (the chat group's "managerIds") may see and handle one
 * (else error 1001007); agreeing adds the invitees to the chat group's participants.
 */
public final class GroupInviteApis {
    public final Map<String, JSONObject> invites = new ConcurrentHashMap<>();
    private final AppServer server;

    GroupInviteApis(AppServer server) {
        this.server = server;
        server.addCollection("groupInvites", invites);
        server.addApi("/xuntong/ecLite/convers/group/addUserDetail.action", call -> {
            JSONObject invite = managedInvite(call);
            JSONArray params = new JSONArray();
            JSONArray invitees = invite.optJSONArray("inviteeList");
            for (int i = 0; invitees != null && i < invitees.length(); i++) {
                String user = server.userOfPerson(invitees.getString(i));
                if (user != null) {
                    JSONObject person = server.person(user);
                    params.put(new JSONObject().put("personId", invitees.getString(i)).put("name", person.optString("name"))
                            .put("photoUrl", person.optString("photoUrl"))
                            .put("companyAndJob", (person.optString("company_name") + " " + person.optString("jobTitle")).trim()));
                }
            }
            return new JSONObject(invite.toString()).put("inviteeParams", params);
        });
        server.addApi("/xuntong/ecLite/convers/group/determineInvite.action", call -> {
            JSONObject invite = managedInvite(call);
            int status = Integer.parseInt(call.require("status"));
            synchronized (invite) {
                if (invite.optInt("status") != 0) {
                    throw new AppServer.ApiError(1001008, "the invitation was handled already");
                }
                invite.put("status", status).put("operatorId", server.personId(call.user));
            }
            JSONObject group = server.chat.groups.get(invite.getString("groupId"));
            JSONArray invitees = invite.optJSONArray("inviteeList");
            for (int i = 0; status == 1 && group != null && invitees != null && i < invitees.length(); i++) {
                group.append("participantIds", invitees.getString(i));
            }
            return null;
        });
    }

    private JSONObject managedInvite(AppServer.Call call) throws Exception {
        JSONObject invite = invites.get(call.require("requestId"));
        if (invite == null) {
            throw new AppServer.ApiError(404, "no invitation " + call.params.get("requestId"));
        }
        JSONObject group = server.chat.groups.get(invite.optString("groupId"));
        JSONArray managers = group == null ? null : group.optJSONArray("managerIds");
        String me = server.personId(call.user);
        for (int i = 0; managers != null && i < managers.length(); i++) {
            if (managers.getString(i).equals(me)) {
                return invite;
            }
        }
        throw new AppServer.ApiError(1001007, "only the group's managers handle its invitations");
    }
}
