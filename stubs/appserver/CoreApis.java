package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The server replacement's APIs of the app core (issue 18): group chats made for a share.
 */
public final class CoreApis {

    CoreApis(AppServer server) {
        // a group chat of the caller and the given people (type 2), kept among the chat's groups
        server.addApi("/xuntong/ecLite/convers/createGroup.action", call -> {
            String me = server.personId(call.user);
            if (me == null) {
                throw new AppServer.ApiError(401, "not signed in");
            }
            JSONArray others = new JSONArray(call.require("userIds"));
            java.util.Set<String> ids = new java.util.LinkedHashSet<>();
            ids.add(me);
            for (int i = 0; i < others.length(); i++) {
                ids.add(others.getString(i));
            }
            // an external group (groupClass "ext", contacts area) takes external contacts too
            String groupId = "g" + UUID.randomUUID() + ("ext".equals(call.params.get("groupClass")) ? "_ext" : "");
            server.chat.addGroup(groupId, 2, ids.toArray(new String[0]));
            JSONObject group = server.chat.groups.get(groupId);
            group.put("groupName", call.params.getOrDefault("groupName", ""));
            return group;
        });
    }
}
