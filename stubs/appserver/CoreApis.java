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
            String[] ids = new String[others.length() + 1];
            ids[0] = me;
            for (int i = 0; i < others.length(); i++) {
                ids[i + 1] = others.getString(i);
            }
            String groupId = "g" + UUID.randomUUID();
            server.chat.addGroup(groupId, 2, ids);
            JSONObject group = server.chat.groups.get(groupId);
            group.put("groupName", call.params.getOrDefault("groupName", ""));
            return group;
        });
    }
}
