package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Live area of the server replacement: the old live rooms' APIs (/live/room/...) and
 * the messaging of the live SDK's rooms (/live/im/..., which the SDK stand-in calls), with the
 * rooms as state. A room has its creator, its live master (whose video is the main screen), who is
 * in it, who was invited, and what it may be shared to; its SDK room (providerRoomId) relays the
 * members' custom commands and text messages. Users are named by their person id.
 */
public final class LiveRooms {

    /** A live room. */
    public static final class Room {
        public String yzjRoomId = UUID.randomUUID().toString();
        public int providerRoomId = NEXT_PROVIDER_ROOM.incrementAndGet();
        public String title;
        public String creatorUid, liveMasterUid;
        public int liveMasterSrcType = 1;
        public boolean ended;
        /** Who is in the room, and who was invited (and how often). */
        public final Set<String> members = new LinkedHashSet<>();
        /** Who is in its SDK room (entering it enters the room too), until they quit it. */
        public final Set<String> sdkMembers = new LinkedHashSet<>();
        public final Map<String, Integer> invitees = new ConcurrentHashMap<>();
        /** Where the room may be shared: LiveShareCtoModel's fields. */
        public final List<JSONObject> shares = new ArrayList<>();
        /** Each member's messages not taken yet. */
        public final Map<String, List<JSONObject>> inboxes = new ConcurrentHashMap<>();

        JSONObject toJson() throws Exception {
            return new JSONObject().put("yzjRoomId", yzjRoomId).put("providerRoomId", String.valueOf(providerRoomId))
                    .put("title", title).put("creatorUid", creatorUid).put("liveMasterUid", liveMasterUid)
                    .put("liveMasterSrcType", liveMasterSrcType).put("status", ended ? 0 : 1)
                    .put("userCnt", members.size());
        }

        void deliver(String to, JSONObject message) {
            List<JSONObject> inbox = inboxes.computeIfAbsent(to, id -> new ArrayList<>());
            synchronized (inbox) {
                inbox.add(message);
            }
        }
    }

    private static final AtomicInteger NEXT_PROVIDER_ROOM = new AtomicInteger(1000);

    public final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final AppServer server;

    LiveRooms(AppServer server) {
        this.server = server;
        // A state file's "liveRooms": [{yzjRoomId, title, creatorUid, members: [...], invitees: [...], shares: [...]}]
        server.addLoader("liveRooms", entries -> {
            JSONArray list = (JSONArray) entries;
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                Room room = new Room();
                room.yzjRoomId = entry.optString("yzjRoomId", room.yzjRoomId);
                room.title = entry.optString("title");
                room.creatorUid = room.liveMasterUid = entry.getString("creatorUid");
                room.members.add(room.creatorUid);
                JSONArray members = entry.optJSONArray("members");
                for (int j = 0; members != null && j < members.length(); j++) {
                    room.members.add(members.getString(j));
                }
                JSONArray invitees = entry.optJSONArray("invitees");
                for (int j = 0; invitees != null && j < invitees.length(); j++) {
                    room.invitees.put(invitees.getString(j), 1);
                }
                JSONArray shares = entry.optJSONArray("shares");
                for (int j = 0; shares != null && j < shares.length(); j++) {
                    room.shares.add(shares.getJSONObject(j));
                }
                rooms.put(room.yzjRoomId, room);
            }
        });
        server.addApi("/live/room/get", call -> room(call).toJson());
        server.addApi("/live/room/members", call -> new JSONObject().put("userIds", new JSONArray(room(call).members)));
        // Those invited who are not in the room.
        server.addApi("/live/room/invitees", call -> {
            Room room = room(call);
            List<String> waiting = new ArrayList<>(room.invitees.keySet());
            waiting.removeAll(room.members);
            return new JSONObject().put("inviteeIds", new JSONArray(waiting));
        });
        server.addApi("/live/room/invitees/add", call -> {
            Room room = room(call);
            server.signedInPerson(call);
            List<String> added = new ArrayList<>(ids(call.require("userIds")));
            added.removeAll(room.members);
            added.removeAll(room.invitees.keySet());
            for (String id : added) {
                room.invitees.put(id, 1);
            }
            return String.valueOf(added.size());
        });
        server.addApi("/live/room/invite/again", call -> {
            Room room = room(call);
            server.signedInPerson(call);
            String userId = call.require("userId");
            if (!room.invitees.containsKey(userId) || room.members.contains(userId)) {
                throw new AppServer.ApiError(400, "not waiting for an invitation: " + userId);
            }
            room.invitees.merge(userId, 1, Integer::sum);
            return userId;
        });
        server.addApi("/live/room/remove", call -> {
            Room room = createdRoom(call);
            String userId = call.require("userId");
            if (!room.members.remove(userId)) {
                throw new AppServer.ApiError(404, "not in the room: " + userId);
            }
            return userId;
        });
        server.addApi("/live/room/master", call -> {
            Room room = createdRoom(call);
            room.liveMasterUid = call.require("userId");
            room.liveMasterSrcType = Integer.parseInt(call.params.getOrDefault("srcType", "1"));
            return room.liveMasterUid;
        });
        server.addApi("/live/room/share/list", call -> new JSONArray(room(call).shares));
        server.addApi("/live/room/leave", call -> {
            room(call).members.remove(server.signedInPerson(call));
            return null;
        });
        server.addApi("/live/room/close", call -> {
            createdRoom(call).ended = true;
            return null;
        });

        // The SDK rooms' messaging: entering, leaving, sending to the room or to one member, and
        // taking one's waiting messages.
        server.addApi("/live/im/join", call -> {
            Room room = sdkRoom(call);
            String me = server.signedInPerson(call);
            room.members.add(me);
            room.sdkMembers.add(me);
            return new JSONObject().put("hostId", room.creatorUid).put("userId", me);
        });
        server.addApi("/live/im/quit", call -> {
            sdkRoom(call).sdkMembers.remove(server.signedInPerson(call));
            return null;
        });
        server.addApi("/live/im/send", call -> {
            Room room = sdkRoom(call);
            String me = server.signedInPerson(call);
            if (!room.sdkMembers.contains(me)) {
                throw new AppServer.ApiError(403, "not in the room");
            }
            JSONObject message = new JSONObject(call.json.toString()).put("from", me);
            message.remove("roomId");
            if (!"cmd".equals(call.params.get("kind")) || Boolean.parseBoolean(call.params.get("group"))) {
                for (String member : room.sdkMembers) {
                    if (!member.equals(me)) {
                        room.deliver(member, message);
                    }
                }
            } else {
                room.deliver(call.require("destId"), message);
            }
            return null;
        });
        server.addApi("/live/im/poll", call -> {
            List<JSONObject> inbox = sdkRoom(call).inboxes.computeIfAbsent(server.signedInPerson(call), id -> new ArrayList<>());
            JSONArray messages = new JSONArray();
            synchronized (inbox) {
                inbox.forEach(messages::put);
                inbox.clear();
            }
            return messages;
        });
    }

    /** The open room that the call names. */
    private Room room(AppServer.Call call) throws AppServer.ApiError {
        Room room = rooms.get(call.require("roomId"));
        if (room == null || room.ended) {
            throw new AppServer.ApiError(404, "no open live room " + call.params.get("roomId"));
        }
        return room;
    }

    /** The room that the call names, when the caller created it; others are refused. */
    private Room createdRoom(AppServer.Call call) throws AppServer.ApiError {
        Room room = room(call);
        if (!server.signedInPerson(call).equals(room.creatorUid)) {
            throw new AppServer.ApiError(403, "only the room's creator may do this");
        }
        return room;
    }

    /** The open room whose SDK room the call names. */
    private Room sdkRoom(AppServer.Call call) throws AppServer.ApiError {
        String id = call.require("roomId");
        for (Room room : rooms.values()) {
            if (!room.ended && String.valueOf(room.providerRoomId).equals(id)) {
                return room;
            }
        }
        throw new AppServer.ApiError(404, "no live SDK room " + id);
    }

    private static List<String> ids(String joined) {
        return joined.isEmpty() ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }
}
