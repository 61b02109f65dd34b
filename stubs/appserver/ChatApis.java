package appserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server replacement's IM chat APIs: chat groups and their messages. A message goes
 * to a group, or to a person, whose one-to-one group is made on the first message; the other
 * members hear of it through their push connection ("message"). A withdrawal (type 9) turns the
 * sender's message into its notice in place; a deletion hides a message for its deleter only. A
 * fetch gives a group's newest page, or the messages after one it names. A link is read into its
 * card: the page's title, description and image (og:image). A member reads a group as it stands, the
 * messages that mention them since the last one read, public accounts by id and the group apps of
 * the chats' function panel; what a person collects from chats is kept for them.
 */
public final class ChatApis {
    /** The chat groups by id: {groupId, groupType, participantIds, groupName, managerIds, status}. */
    public final Map<String, JSONObject> groups = new ConcurrentHashMap<>();
    /** Each group's messages, oldest first. */
    public final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<>();
    /** The public accounts by id: {id, name, photoUrl, menu: [...]}. */
    public final Map<String, JSONObject> publicAccounts = new ConcurrentHashMap<>();
    /** The apps of the chats' function panel by group type ("1", "2"): {apps: [{appName, iconUrl, appUrl, isNew}]}. */
    public final Map<String, JSONObject> groupApps = new ConcurrentHashMap<>();
    /** What each person collected from chats and files: {items: [{fromId, title, headImg, msgIds, fileId}]}. */
    public final Map<String, JSONObject> collections = new ConcurrentHashMap<>();
    /** The folders of each group's files by group id: {folders: [{folderId, folderName, fileIds}]}, files of the document store. */
    public final Map<String, JSONObject> groupFiles = new ConcurrentHashMap<>();
    /** Each person's own stickers: {items: [{name, url, extParam}]}. */
    public final Map<String, JSONObject> stickers = new ConcurrentHashMap<>();
    /** The ids of the messages that each person deleted for themselves. */
    private final Map<String, Set<String>> deleted = new ConcurrentHashMap<>();
    private final AppServer server;
    private long lastSendTime;

    ChatApis(AppServer server) {
        this.server = server;
        server.addApi("/xuntong/ecLite/convers/send.action", call -> {
            String from = server.signedInPerson(call);
            JSONObject group = group(call, from, true);
            String paramText = call.params.get("param");
            JSONObject param = paramText == null || !paramText.startsWith("{") ? new JSONObject() : new JSONObject(paramText);
            if ("withdrawMsg".equals(param.optString("type"))) {
                JSONObject target = message(group.getString("groupId"), param.optString("withdrawMsgId"));
                if (target == null || !from.equals(target.getString("fromUserId"))) {
                    throw new AppServer.ApiError(1401005, "no message of yours " + param.optString("withdrawMsgId"));
                }
                target.put("msgType", 0).put("content", call.params.getOrDefault("content", "")).remove("param");
                notifyMembers(group, from, target.getString("msgId"), nextSendTime());
                return new JSONObject().put("groupId", group.getString("groupId"))
                        .put("msgId", target.getString("msgId")).put("sendTime", target.getString("sendTime"));
            }
            if (param.has("msgIds")) {
                // a merged forward: the record of the named chat's messages is kept under a mergeId
                String mergeId = "merge" + UUID.randomUUID();
                server.chatMerges.merges.put(mergeId, new JSONObject().put("groupId", param.getString("groupId"))
                        .put("msgIds", param.remove("msgIds")));
                call.params.put("param", param.put("mergeId", mergeId).toString());
            }
            JSONObject message = new JSONObject().put("msgId", "m" + UUID.randomUUID())
                    .put("groupId", group.getString("groupId")).put("fromUserId", from)
                    .put("clientMsgId", call.params.get("clientMsgId"))
                    .put("msgType", Integer.parseInt(call.require("msgType")))
                    .put("msgLen", Integer.parseInt(call.params.getOrDefault("msgLen", "0")))
                    .put("content", call.params.getOrDefault("content", "")).put("param", call.params.get("param"))
                    .put("sendTime", nextSendTime());
            messages.computeIfAbsent(group.getString("groupId"), id -> new CopyOnWriteArrayList<>()).add(message);
            notifyMembers(group, from, message.getString("msgId"), message.getString("sendTime"));
            return new JSONObject().put("groupId", group.getString("groupId")).put("msgId", message.getString("msgId"))
                    .put("sendTime", message.getString("sendTime"));
        });
        server.addApi("/xuntong/ecLite/convers/msgList.action", call -> {
            String person = server.signedInPerson(call);
            JSONObject group = group(call, person, false);
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject message : group == null ? new ArrayList<JSONObject>()
                    : messages.getOrDefault(group.getString("groupId"), new ArrayList<>())) {
                if (!deleted.getOrDefault(person, Collections.emptySet()).contains(message.getString("msgId"))) {
                    all.add(message);
                }
            }
            int count = Integer.parseInt(call.params.getOrDefault("count", "20"));
            String anchor = call.params.get("msgId");
            int from = Math.max(0, all.size() - count);
            // after the anchor; an anchor the server does not hold gives the newest page
            for (int i = 0; anchor != null && i < all.size(); i++) {
                if (anchor.equals(all.get(i).getString("msgId"))) {
                    from = i + 1;
                }
            }
            int to = Math.min(all.size(), from + count);
            return new JSONObject().put("list", new JSONArray(all.subList(from, to))).put("more", to < all.size());
        });
        server.addApi("/xuntong/ecLite/convers/delMessage.action", call -> {
            String person = server.signedInPerson(call);
            JSONObject group = group(call, person, false);
            if (group == null || message(group.getString("groupId"), call.require("msgId")) == null) {
                throw new AppServer.ApiError(404, "no message " + call.params.get("msgId"));
            }
            deleted.computeIfAbsent(person, p -> ConcurrentHashMap.newKeySet()).add(call.params.get("msgId"));
            return null;
        });
        // the members besides the caller, as the app keeps a group's participants
        server.addApi("/xuntong/ecLite/convers/groupInfo.action", call -> {
            String person = server.signedInPerson(call);
            JSONObject group = group(call, person, false);
            JSONArray others = new JSONArray();
            for (int i = 0; i < group.getJSONArray("participantIds").length(); i++) {
                if (!person.equals(group.getJSONArray("participantIds").getString(i))) {
                    others.put(group.getJSONArray("participantIds").getString(i));
                }
            }
            return new JSONObject().put("groupId", group.getString("groupId")).put("groupName", group.optString("groupName"))
                    .put("groupType", group.getInt("groupType")).put("headerUrl", group.optString("headerUrl"))
                    .put("participantIds", others)
                    .put("managerIds", group.optJSONArray("managerIds") == null ? new JSONArray() : group.getJSONArray("managerIds"))
                    .put("status", group.optInt("status", 3));
        });
        server.addApi("/xuntong/ecLite/convers/public/publicAccountsInfo.action", call -> {
            server.signedInPerson(call);
            JSONArray ids = call.json.optJSONArray("ids");
            JSONArray found = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (publicAccounts.containsKey(ids.getString(i))) {
                    found.put(publicAccounts.get(ids.getString(i)));
                }
            }
            return found;
        });
        // the group's messages after the last one read whose param notifies the person, newest first
        server.addApi("/xuntong/ecLite/convers/atMeMsgList.action", call -> {
            String person = server.signedInPerson(call);
            JSONObject group = group(call, person, false);
            List<JSONObject> all = messages.getOrDefault(group.getString("groupId"), new ArrayList<>());
            String lastRead = call.params.get("lastReadMsgId");
            int from = 0;
            for (int i = 0; lastRead != null && i < all.size(); i++) {
                if (lastRead.equals(all.get(i).getString("msgId"))) {
                    from = i + 1;
                }
            }
            JSONArray atMe = new JSONArray();
            for (int i = all.size() - 1; i >= from; i--) {
                JSONObject message = all.get(i);
                String paramText = message.optString("param");
                JSONObject param = paramText.startsWith("{") ? new JSONObject(paramText) : new JSONObject();
                JSONArray notifyTo = param.optJSONArray("notifyTo");
                if (!person.equals(message.getString("fromUserId"))
                        && (param.optBoolean("notifyAll") || notifyTo != null && contains(notifyTo, person))) {
                    atMe.put(new JSONObject().put("msgId", message.getString("msgId")).put("sendTime", message.getString("sendTime")));
                }
            }
            return atMe;
        });
        server.addApi("/openapi/client/v1/groupassist/groupApp/list", call -> {
            server.signedInPerson(call);
            JSONObject byType = new JSONObject();
            for (Map.Entry<String, JSONObject> type : groupApps.entrySet()) {
                byType.put(type.getKey(), type.getValue().optJSONArray("apps"));
            }
            return byType;
        });
        server.addApi("/openapi/client/v1/msgassist/collection/add", call -> {
            String person = server.signedInPerson(call);
            JSONObject collection = collections.computeIfAbsent(person, p -> new JSONObject());
            synchronized (collection) {
                if (!collection.has("items")) {
                    collection.put("items", new JSONArray());
                }
                collection.getJSONArray("items").put(new JSONObject().put("fromId", call.json.optString("fromId"))
                        .put("title", call.json.optString("title")).put("headImg", call.json.optString("headImg"))
                        .put("msgIds", call.json.optJSONArray("msgIds")).put("fileId", call.json.opt("fileId")));
            }
            return null;
        });
        server.addApi("/openapi/client/v1/msgassist/emotion/list", call -> {
            JSONArray items = stickers.computeIfAbsent(server.signedInPerson(call), p -> new JSONObject()).optJSONArray("items");
            return items == null ? new JSONArray() : items;
        });
        server.addApi("/openapi/client/v1/msgassist/emotion/delete", call -> {
            JSONArray items = stickers.computeIfAbsent(server.signedInPerson(call), p -> new JSONObject()).optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                if (items.getJSONObject(i).optString("name").equals(call.require("name"))) {
                    items.remove(i);
                    return null;
                }
            }
            throw new AppServer.ApiError(404, "no sticker " + call.params.get("name"));
        });
        server.addApi("/openapi/client/v1/groupassist/rest/parseHtml", call -> {
            String url = call.require("url");
            String html;
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                try (InputStream in = connection.getInputStream()) {
                    html = new String(in.readNBytes(65536), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                throw new AppServer.ApiError(404, "cannot read " + url);
            }
            Matcher title = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
            return new JSONObject().put("title", title.find() ? title.group(1).trim() : "")
                    .put("description", meta(html, "description")).put("image", meta(html, "og:image"));
        });
        // a member's view of the group's files: its folders and the files sent in the chat outside them, or a folder's files
        server.addApi("/docrest/doc/group/files", call -> {
            JSONObject group = group(call, server.signedInPerson(call), false);
            JSONArray folders = groupFiles.getOrDefault(group.getString("groupId"), new JSONObject()).optJSONArray("folders");
            String folderId = call.params.get("folderId");
            JSONArray shownFolders = new JSONArray();
            JSONArray files = new JSONArray();
            Set<String> inFolders = new java.util.HashSet<>();
            boolean folderFound = false;
            for (int i = 0; folders != null && i < folders.length(); i++) {
                JSONObject folder = folders.getJSONObject(i);
                JSONArray ids = folder.optJSONArray("fileIds") == null ? new JSONArray() : folder.getJSONArray("fileIds");
                folderFound |= folder.getString("folderId").equals(folderId);
                for (int j = 0; j < ids.length(); j++) {
                    inFolders.add(ids.getString(j));
                    AppServer.Part file = server.attend.files.get(ids.getString(j));
                    if (folder.getString("folderId").equals(folderId) && file != null) {
                        files.put(new JSONObject().put("fileId", ids.getString(j)).put("fileName", file.fileName)
                                .put("fileExt", file.fileName.substring(file.fileName.lastIndexOf('.') + 1))
                                .put("fileLength", file.content.length));
                    }
                }
                shownFolders.put(new JSONObject().put("folderId", folder.getString("folderId"))
                        .put("folderName", folder.getString("folderName")).put("count", ids.length()));
            }
            if (folderId != null && !folderId.isEmpty()) {
                if (!folderFound) {
                    throw new AppServer.ApiError(404, "no folder " + folderId);
                }
                return new JSONObject().put("folders", new JSONArray()).put("files", files);
            }
            for (JSONObject message : messages.getOrDefault(group.getString("groupId"), new ArrayList<>())) {
                String paramText = message.optString("param");
                JSONObject param = paramText.startsWith("{") ? new JSONObject(paramText) : new JSONObject();
                if (message.optInt("msgType") == 8 && param.has("fileId") && !param.optBoolean("isVideo")
                        && !inFolders.contains(param.getString("fileId"))) {
                    files.put(new JSONObject().put("fileId", param.getString("fileId")).put("fileName", param.optString("name"))
                            .put("fileExt", param.optString("ext")).put("fileLength", param.optLong("size")));
                }
            }
            return new JSONObject().put("folders", shownFolders).put("files", files);
        });
        server.addCollection("groupFiles", groupFiles);
        server.addCollection("chatGroups", groups);
        server.addCollection("publicAccounts", publicAccounts);
        server.addCollection("groupApps", groupApps);
        server.addCollection("stickers", stickers);
        server.addLoader("chatMessages", entries -> {
            JSONObject all = (JSONObject) entries;
            for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String groupId = keys.next();
                JSONArray list = all.getJSONArray(groupId);
                List<JSONObject> kept = new CopyOnWriteArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    kept.add(list.getJSONObject(i));
                }
                messages.put(groupId, kept);
            }
        });
    }

    /** Adds a chat group of the given type with its members' person ids. */
    public void addGroup(String groupId, int groupType, String... personIds) throws JSONException {
        groups.put(groupId, new JSONObject().put("groupId", groupId).put("groupType", groupType)
                .put("participantIds", new JSONArray(personIds)));
    }

    /**
     * The call's group ("groupId"), which the person must belong to; or, for "toUserId", the
     * one-to-one group of the two, made when {@code create}; or null where there is none.
     */
    private JSONObject group(AppServer.Call call, String person, boolean create) throws Exception {
        String groupId = call.params.get("groupId");
        if (groupId == null || groupId.isEmpty()) {
            String other = call.params.get("toUserId");
            if (other == null || other.isEmpty()) {
                throw new AppServer.ApiError(400, "missing groupId");
            }
            for (JSONObject group : groups.values()) {
                JSONArray ids = group.getJSONArray("participantIds");
                if (group.getInt("groupType") == 1 && ids.length() == 2 && contains(ids, person) && contains(ids, other)) {
                    return group;
                }
            }
            if (!create) {
                return null;
            }
            groupId = "g" + UUID.randomUUID();
            addGroup(groupId, 1, person, other);
        }
        JSONObject group = groups.get(groupId);
        if (group == null || !contains(group.getJSONArray("participantIds"), person)) {
            throw new AppServer.ApiError(1401004, "not in group " + groupId);
        }
        return group;
    }

    /**
     * The group's other members hear of a new or changed message through their push connection, as
     * a "message" command with the time of the change as its "lastUpdateTime".
     */
    private void notifyMembers(JSONObject group, String from, String msgId, String time) throws JSONException {
        JSONArray members = group.getJSONArray("participantIds");
        for (int i = 0; i < members.length(); i++) {
            String user = server.userOfPerson(members.getString(i));
            if (user != null && !members.getString(i).equals(from)) {
                server.push(user, new JSONObject().put("cmd", "message")
                        .put("groupId", group.getString("groupId")).put("msgId", msgId).put("lastUpdateTime", time));
            }
        }
    }

    /** The content of the page's meta tag of that name or property, or "". */
    private static String meta(String html, String name) {
        Matcher meta = Pattern.compile("<meta[^>]+(?:name|property)=[\"']" + Pattern.quote(name)
                + "[\"'][^>]*content=[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(html);
        return meta.find() ? meta.group(1) : "";
    }

    private JSONObject message(String groupId, String msgId) throws JSONException {
        for (JSONObject message : messages.getOrDefault(groupId, new ArrayList<>())) {
            if (message.getString("msgId").equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    private static boolean contains(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++) {
            if (id.equals(ids.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Now as the server's send time, later than any it gave before. */
    private synchronized String nextSendTime() {
        lastSendTime = Math.max(System.currentTimeMillis(), lastSendTime + 1);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(lastSendTime));
    }
}
