package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server replacement's merged-forward records: `chatMerges` in `--data`, by merge
 * id: {groupId, msgIds}, the messages of a chat group that a merged forward holds, in their order.
 * A record names its sender (name and avatar from the persons) and carries the message with its
 * params as an object; a merged message among them names its own merge.
 */
public final class ChatMergeApis {
    public final Map<String, JSONObject> merges = new ConcurrentHashMap<>();

    ChatMergeApis(AppServer server) {
        server.addCollection("chatMerges", merges);
        server.addApi("/openapi/client/v1/msgassist/message/merge/get.json", call -> {
            String mergeId = call.json.optString("mergeId");
            JSONObject merge = merges.get(mergeId);
            if (merge == null) {
                throw new AppServer.ApiError(404, "no merged record " + mergeId);
            }
            List<JSONObject> kept = server.chat.messages.get(merge.getString("groupId"));
            JSONArray ids = merge.getJSONArray("msgIds");
            JSONArray records = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                for (int j = 0; kept != null && j < kept.size(); j++) {
                    JSONObject message = kept.get(j);
                    if (ids.getString(i).equals(message.optString("msgId"))) {
                        records.put(record(server, message));
                    }
                }
            }
            return records;
        });
    }

    private static JSONObject record(AppServer server, JSONObject message) throws Exception {
        JSONObject person = new JSONObject();
        for (JSONObject known : server.allPersons()) {
            if (known.optString("id").equals(message.optString("fromUserId"))) {
                person = known;
            }
        }
        JSONObject original = new JSONObject(message.toString());
        String param = message.optString("param");
        original.put("param", param.startsWith("{") ? new JSONObject(param) : null);
        return new JSONObject().put("sourceId", message.optString("msgId")).put("groupId", message.optString("groupId"))
                .put("personId", message.optString("fromUserId")).put("title", person.optString("name"))
                .put("headUrl", person.optString("photoUrl")).put("updateTime", millis(message.optString("sendTime")))
                .put("serverOriginalMsgInfo", original);
    }

    private static long millis(String sendTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(sendTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
