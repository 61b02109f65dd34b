package appserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server replacement's interactive-card APIs: the cards by id ({cardId, groupId,
 * cardJson, updateTime}), each card's info, the ids of cards changed after a time (a group's, or
 * all), in pages, and the interactions posted to a card, each kept in its "events"; an interaction
 * fills the card's inputs with the submitted values and makes that the card's new version. A
 * light app puts its card (id: the app's id and its outTrackId, joined by "_") from one of the
 * company's card templates, each a card JSON whose "${key}" places take the values of the card's
 * data, and gets its id and bound JSON back.
 * `--data` fills "cards" and "cardTemplates" by id.
 */
public final class CardApis {
    public final Map<String, JSONObject> cards = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> templates = new ConcurrentHashMap<>();

    CardApis(AppServer server) {
        server.addCollection("cards", cards);
        server.addCollection("cardTemplates", templates);
        server.addApi("/gateway/groupassist/cardmsg/putCardMsg", call -> {
            JSONObject baseInfo = call.json.getJSONObject("baseInfo");
            JSONObject template = templates.get(baseInfo.getString("templateId"));
            if (template == null) {
                throw new AppServer.ApiError(404, "no card template " + baseInfo.getString("templateId"));
            }
            String cardJson = template.toString();
            JSONObject data = new JSONObject(baseInfo.optString("dataContent", "{}"));
            for (String key : data.keySet()) {
                String quoted = JSONObject.quote(data.optString(key));
                cardJson = cardJson.replace("${" + key + "}", quoted.substring(1, quoted.length() - 1));
            }
            long now = System.currentTimeMillis();
            String cardId = call.require("appId") + "_" + call.require("outTrackId");
            cards.put(cardId, new JSONObject().put("cardId", cardId).put("cardJson", cardJson).put("updateTime", now));
            return new JSONObject().put("cardId", cardId).put("createTime", now)
                    .put("baseInfo", new JSONObject().put("bindData", cardJson));
        });
        server.addApi("/gateway/groupassist/cardmsg/cardMsgInfo", call -> card(call.require("cardId")));
        server.addApi("/gateway/groupassist/cardmsg/getCardIdList", call -> {
            long after = Long.parseLong(call.require("lastUpdateTime"));
            String groupId = call.params.get("groupId");
            List<JSONObject> changed = new ArrayList<>();
            for (JSONObject card : cards.values()) {
                if (card.optLong("updateTime") > after && (groupId == null || groupId.equals(card.optString("groupId")))) {
                    changed.add(card);
                }
            }
            changed.sort((a, b) -> Long.compare(a.optLong("updateTime"), b.optLong("updateTime")));
            int count = Integer.parseInt(call.params.getOrDefault("count", "50"));
            int from = (Integer.parseInt(call.params.getOrDefault("pageIndex", "1")) - 1) * count;
            JSONArray list = new JSONArray();
            for (int i = Math.max(0, from); i < Math.min(changed.size(), from + count); i++) {
                list.put(new JSONObject().put("cardId", changed.get(i).getString("cardId"))
                        .put("updateTime", changed.get(i).optLong("updateTime")));
            }
            return new JSONObject().put("list", list).put("more", from + count < changed.size());
        });
        server.addApi("/gateway/groupassist/cardmsg/sendInteractEvent", call -> {
            JSONObject card = card(call.require("cardId"));
            JSONObject eventData = call.json.getJSONObject("eventData");
            JSONObject json = new JSONObject(card.getString("cardJson"));
            fill(json.optJSONArray("body"), eventData);
            synchronized (card) {
                card.append("events", new JSONObject().put("user", call.user).put("eventData", eventData));
                card.put("cardJson", json.toString())
                        .put("updateTime", Math.max(System.currentTimeMillis(), card.optLong("updateTime") + 1));
            }
            return new JSONObject().put("cardJson", card.getString("cardJson")).put("updateTime", card.getLong("updateTime"));
        });
    }

    private JSONObject card(String cardId) throws AppServer.ApiError {
        JSONObject card = cards.get(cardId);
        if (card == null) {
            throw new AppServer.ApiError(404, "no card " + cardId);
        }
        return card;
    }

    /** Sets each input's value to the submitted one, inside containers too. */
    private static void fill(JSONArray elements, JSONObject values) throws JSONException {
        for (int i = 0; elements != null && i < elements.length(); i++) {
            JSONObject element = elements.getJSONObject(i);
            if (element.optString("type").startsWith("Input.") && values.has(element.optString("id"))) {
                element.put("value", values.get(element.getString("id")));
            }
            fill(element.optJSONArray("items"), values);
        }
    }
}
