package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server replacement's APIs behind the "extSystemMsg" push: each user's subscribed
 * public accounts ("publicSubscriptions" in `--data`, by user: a list of persons), the people of
 * external groups with the time each changed ("extGroupUsers": a list of persons with
 * updateTime), served after a time in pages of 50, and the network-change notices each user has
 * acknowledged.
 */
public final class ExtSystemApis {
    public final Map<String, JSONObject> publicAccounts = new ConcurrentHashMap<>();
    public final List<JSONObject> extGroupUsers = new ArrayList<>();
    public final Map<String, List<String>> noticesRead = new ConcurrentHashMap<>();

    ExtSystemApis(AppServer server) {
        server.addLoader("publicSubscriptions", entries -> {
            JSONObject all = (JSONObject) entries;
            for (Iterator<String> users = all.keys(); users.hasNext(); ) {
                String user = users.next();
                publicAccounts.put(user, new JSONObject().put("accounts", all.getJSONArray(user)));
            }
        });
        server.addLoader("extGroupUsers", entries -> {
            JSONArray all = (JSONArray) entries;
            for (int i = 0; i < all.length(); i++) {
                extGroupUsers.add(all.getJSONObject(i));
            }
        });
        server.addApi("/xuntong/ecLite/convers/publicAccountList.action", call -> {
            JSONObject entry = publicAccounts.get(String.valueOf(call.user));
            return entry == null ? new JSONArray() : entry.getJSONArray("accounts");
        });
        // the public accounts ("publicAccounts" of the chat APIs) that the user does not subscribe to
        server.addApi("/xuntong/ecLite/convers/public/unsubscribedList.action", call -> {
            JSONArray others = new JSONArray();
            for (JSONObject account : server.chat.publicAccounts.values()) {
                if (subscribed(call.user, account.getString("id")) == null) {
                    others.put(account);
                }
            }
            return others;
        });
        // subscribes the user to the account and answers it as the subscriptions list serves it
        server.addApi("/xuntong/ecLite/convers/public/subscribe.action", call -> {
            String id = call.json.optString("id");
            JSONObject account = server.chat.publicAccounts.get(id);
            if (account == null || subscribed(call.user, id) != null) {
                throw new AppServer.ApiError(404, "no public account to subscribe " + id);
            }
            JSONObject added = new JSONObject(account.toString()).put("subscribe", 1).put("canUnsubscribe", 1);
            publicAccounts.putIfAbsent(String.valueOf(call.user), new JSONObject().put("accounts", new JSONArray()));
            publicAccounts.get(String.valueOf(call.user)).getJSONArray("accounts").put(added);
            return new JSONArray().put(added);
        });
        server.addApi("/xuntong/ecLite/convers/extGroupUsers.action", call -> {
            long after = Long.parseLong(call.require("lastUpdateTime"));
            List<JSONObject> changed = new ArrayList<>();
            for (JSONObject person : extGroupUsers) {
                if (person.optLong("updateTime") > after) {
                    changed.add(person);
                }
            }
            changed.sort((a, b) -> Long.compare(a.optLong("updateTime"), b.optLong("updateTime")));
            JSONArray list = new JSONArray();
            long updateTime = after;
            for (int i = 0; i < Math.min(50, changed.size()); i++) {
                list.put(changed.get(i));
                updateTime = changed.get(i).optLong("updateTime");
            }
            return new JSONObject().put("list", list).put("updateTime", updateTime).put("more", changed.size() > 50);
        });
        server.addApi("/openaccess/user/networkNotice", call -> {
            noticesRead.computeIfAbsent(String.valueOf(call.user), u -> new ArrayList<>()).add(call.require("notice"));
            return null;
        });
    }

    private JSONObject subscribed(String user, String id) {
        JSONObject entry = publicAccounts.get(String.valueOf(user));
        JSONArray accounts = entry == null ? new JSONArray() : entry.optJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (id.equals(accounts.optJSONObject(i).optString("id"))) {
                return accounts.optJSONObject(i);
            }
        }
        return null;
    }
}
