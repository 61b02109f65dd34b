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

/**
 * Meeting area of the server replacement: the meeting server's room APIs (/meeting/room/...), with
 * the rooms as state. A room has its creator and host, its invitees, who is online in it, who
 * rejected the call, and whether it has ended. Users are named by their person id.
 */
public final class MeetingRooms {

    /** A meeting room. */
    public static final class Room {
        public String roomId = UUID.randomUUID().toString();
        public String title;
        public int meetingType;
        public String creatorUserId, hostUserId;
        public final long createTime = System.currentTimeMillis();
        public final Set<String> invitees = new LinkedHashSet<>();
        public final Set<String> online = new LinkedHashSet<>();
        public final Set<String> rejected = new LinkedHashSet<>();
        public boolean ended;
        /** Live privacy: 0 everyone may watch, 3 only those invited; forwarding and connected members shown. */
        public int privacy, forward = 1, displayConnect = 1;
        public final Set<String> muted = new LinkedHashSet<>();
        public boolean muteAll;
        /** Who speaks (connected with their microphone) and who asks to. */
        public final Set<String> conMike = new LinkedHashSet<>();
        public final Set<String> applying = new LinkedHashSet<>();
        /** Each member's camera and microphone, when they told: {camera, mic}. */
        public final Map<String, boolean[]> devices = new ConcurrentHashMap<>();
        /** What is shared on the room's screen: a file's id, or the user sharing their screen. */
        public String sharedFileId, screenSharer, fileSharer;
        /** The files added to be shared: {id, fileId, fileName, userId, status (1 ready to show)}. */
        public final List<JSONObject> files = new ArrayList<>();

        boolean belongsTo(String userId) {
            return userId.equals(creatorUserId) || invitees.contains(userId) || online.contains(userId);
        }

        JSONObject toJson() throws Exception {
            return new JSONObject().put("roomId", roomId).put("title", title).put("meetingType", meetingType)
                    .put("creatorUserId", creatorUserId).put("hostUserId", hostUserId)
                    .put("createTime", createTime);
        }
    }

    public final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final AppServer server;

    MeetingRooms(AppServer server) {
        this.server = server;
        // A state file's "meetingRooms": [{roomId, title, meetingType, creatorUserId, invitees: [...]}]
        server.addLoader("meetingRooms", entries -> {
            JSONArray list = (JSONArray) entries;
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                Room room = new Room();
                room.roomId = entry.optString("roomId", room.roomId);
                room.title = entry.optString("title");
                room.meetingType = entry.optInt("meetingType", 1);
                room.creatorUserId = room.hostUserId = entry.getString("creatorUserId");
                JSONArray invitees = entry.optJSONArray("invitees");
                for (int j = 0; invitees != null && j < invitees.length(); j++) {
                    room.invitees.add(invitees.getString(j));
                }
                rooms.put(room.roomId, room);
            }
        });
        server.addApi("/meeting/room/create", call -> {
            Room room = new Room();
            room.creatorUserId = room.hostUserId = server.signedInPerson(call);
            room.title = call.params.getOrDefault("title", "");
            room.meetingType = Integer.parseInt(call.params.getOrDefault("meetingType", "1"));
            room.invitees.addAll(ids(call.params.get("inviteeUserIds")));
            room.online.add(room.creatorUserId);
            rooms.put(room.roomId, room);
            // Each invitee's app is called (unless autoInvite is false): a fullPush of type callMeeting.
            callInvitees(call, room, "call", "false".equals(call.params.get("autoInvite")) ? new ArrayList<String>() : room.invitees);
            return room.toJson();
        });
        server.addApi("/meeting/room/list", call -> {
            String me = server.signedInPerson(call);
            JSONArray list = new JSONArray();
            for (Room room : rooms.values()) {
                if (!room.ended && room.belongsTo(me)) {
                    list.put(room.toJson());
                }
            }
            return list;
        });
        server.addApi("/meeting/room/join", call -> {
            Room room = room(call);
            room.online.add(server.signedInPerson(call));
            return room.toJson();
        });
        server.addApi("/meeting/room/reject", call -> {
            Room room = room(call);
            room.rejected.add(server.signedInPerson(call));
            return null;
        });
        server.addApi("/meeting/room/title", call -> {
            Room room = hostedRoom(call);
            room.title = call.require("title");
            return room.roomId;
        });
        server.addApi("/meeting/room/privacy", call -> {
            Room room = room(call);
            return new JSONObject().put("privacy", room.privacy).put("forward", room.forward)
                    .put("displayConnect", room.displayConnect);
        });
        server.addApi("/meeting/room/privacy/set", call -> {
            Room room = hostedRoom(call);
            room.privacy = Integer.parseInt(call.params.getOrDefault("privacy", String.valueOf(room.privacy)));
            room.forward = Integer.parseInt(call.params.getOrDefault("forward", String.valueOf(room.forward)));
            room.displayConnect = Integer.parseInt(call.params.getOrDefault("displayConnect", String.valueOf(room.displayConnect)));
            return room.roomId;
        });
        server.addApi("/meeting/room/mute/list", call -> {
            JSONArray list = new JSONArray();
            for (String personId : room(call).muted) {
                list.put(member(personId));
            }
            return new JSONObject().put("list", list);
        });
        server.addApi("/meeting/room/mute/user", call -> {
            Room room = hostedRoom(call);
            String userId = call.require("userId");
            if (Boolean.parseBoolean(call.params.get("muted"))) {
                room.muted.add(userId);
            } else {
                room.muted.remove(userId);
            }
            return userId;
        });
        server.addApi("/meeting/room/mute/all", call -> {
            Room room = hostedRoom(call);
            room.muteAll = Boolean.parseBoolean(call.params.get("muteAll"));
            return String.valueOf(room.muteAll);
        });
        // Attendee lists: a page of the members online, or invited and not joined, with their total.
        server.addApi("/meeting/room/members", call -> {
            Room room = room(call);
            List<String> all = new ArrayList<>(room.online);
            if (!Boolean.parseBoolean(call.params.get("online"))) {
                all = new ArrayList<>(room.invitees);
                all.removeAll(room.online);
            }
            int count = Integer.parseInt(call.params.getOrDefault("count", "30"));
            int from = Math.min(all.size(), count * Integer.parseInt(call.params.getOrDefault("pageIndex", "0")));
            return members(room, all.subList(from, Math.min(all.size(), from + count)), all.size());
        });
        server.addApi("/meeting/room/mike/list", call -> {
            Room room = room(call);
            List<String> all = new ArrayList<>("apply".equals(call.params.get("kind")) ? room.applying : room.conMike);
            int count = Integer.parseInt(call.params.getOrDefault("count", String.valueOf(all.size())));
            return members(room, all.subList(0, Math.min(count, all.size())), all.size());
        });
        server.addApi("/meeting/room/invite", call -> {
            Room room = room(call);
            server.signedInPerson(call);
            List<String> added = new ArrayList<>(ids(call.params.get("userIds")));
            added.removeAll(room.invitees);
            added.removeAll(room.online);
            room.invitees.addAll(added);
            callInvitees(call, room, "call", added);
            return String.valueOf(added.size());
        });
        server.addApi("/meeting/room/kick", call -> {
            Room room = hostedRoom(call);
            String userId = call.require("userId");
            room.online.remove(userId);
            room.invitees.remove(userId);
            room.conMike.remove(userId);
            room.applying.remove(userId);
            return userId;
        });
        server.addApi("/meeting/room/host/transfer", call -> {
            Room room = hostedRoom(call);
            String userId = call.require("userId");
            if (!room.online.contains(userId)) {
                throw new AppServer.ApiError(400, "the new host is not in the room");
            }
            room.hostUserId = userId;
            return userId;
        });
        server.addApi("/meeting/room/mike/handle", call -> {
            Room room = hostedRoom(call);
            String userId = call.require("userId");
            if (room.applying.remove(userId)) {
                room.conMike.add(userId);
            }
            return userId;
        });
        server.addApi("/meeting/room/mike/disconnect", call -> {
            Room room = room(call);
            String userId = call.require("userId");
            if (!userId.equals(server.signedInPerson(call))) {
                room = hostedRoom(call);
            }
            room.conMike.remove(userId);
            return userId;
        });
        server.addApi("/meeting/room/mike/cancel", call -> {
            Room room = room(call);
            String userId = call.params.getOrDefault("userId", server.signedInPerson(call));
            if (!userId.equals(server.signedInPerson(call))) {
                room = hostedRoom(call);
            }
            room.applying.remove(userId);
            return userId;
        });
        server.addApi("/meeting/room/user/status", call -> {
            Room room = room(call);
            return member(room, call.require("userId")).toString();
        });
        // A member tells their own camera and microphone; the host may turn off another's.
        server.addApi("/meeting/room/user/device", call -> {
            Room room = room(call);
            String userId = call.params.getOrDefault("userId", server.signedInPerson(call));
            if (!userId.equals(server.signedInPerson(call))) {
                room = hostedRoom(call);
            }
            boolean[] device = room.devices.computeIfAbsent(userId, id -> new boolean[2]);
            device[0] = Boolean.parseBoolean(call.params.getOrDefault("camera", String.valueOf(device[0])));
            device[1] = Boolean.parseBoolean(call.params.getOrDefault("mic", String.valueOf(device[1])));
            return userId;
        });
        server.addApi("/meeting/room/share/stop", call -> {
            Room room = room(call);
            String me = server.signedInPerson(call);
            if (!me.equals(room.screenSharer) && !me.equals(room.fileSharer) && !me.equals(room.hostUserId)) {
                throw new AppServer.ApiError(403, "only the sharer or the host may stop the share");
            }
            room.sharedFileId = null;
            room.screenSharer = null;
            room.fileSharer = null;
            return room.roomId;
        });
        // Shared files: a member adds a document (ready to show at once), lists, shows one while
        // nothing else is shown, and deletes their own unless it is being shown.
        server.addApi("/meeting/room/share/add", call -> {
            Room room = room(call);
            JSONObject file = new JSONObject().put("id", UUID.randomUUID().toString()).put("fileId", call.require("fileId"))
                    .put("fileName", call.params.get("fileName")).put("userId", server.signedInPerson(call)).put("status", 1);
            room.files.add(file);
            return file;
        });
        server.addApi("/meeting/room/share/list", call -> new JSONObject().put("list", new JSONArray(room(call).files)));
        server.addApi("/meeting/room/share/start", call -> {
            Room room = room(call);
            String me = server.signedInPerson(call);
            JSONObject file = file(room, call.require("id"));
            if (room.screenSharer != null || (room.fileSharer != null && !me.equals(room.fileSharer))) {
                throw new AppServer.ApiError(6000003, "another member is sharing");
            }
            room.sharedFileId = file.getString("id");
            room.fileSharer = me;
            return room.sharedFileId;
        });
        server.addApi("/meeting/room/share/delete", call -> {
            Room room = room(call);
            JSONObject file = file(room, call.require("id"));
            if (!server.signedInPerson(call).equals(file.getString("userId")) || file.getString("id").equals(room.sharedFileId)) {
                throw new AppServer.ApiError(6000011, "the file is shown or not yours");
            }
            room.files.remove(file);
            return file.getString("id");
        });
        // The host ends the meeting: its members and those still rung hear the status "destroy".
        server.addApi("/meeting/room/destroy", call -> {
            Room room = hostedRoom(call);
            room.ended = true;
            Set<String> told = new LinkedHashSet<>(room.online);
            told.addAll(room.invitees);
            told.remove(server.signedInPerson(call));
            callInvitees(call, room, "destroy", told);
            return null;
        });
        server.addApi("/meeting/room/leave", call -> {
            room(call).online.remove(server.signedInPerson(call));
            return null;
        });
    }

    /** Rings each of the given members of the room, or tells them the call's new status: a fullPush of type callMeeting. */
    private void callInvitees(AppServer.Call call, Room room, String status, Iterable<String> invitees) throws Exception {
        JSONObject caller = server.person(call.user);
        JSONObject signal = new JSONObject().put("roomId", room.roomId).put("time", System.currentTimeMillis())
                .put("status", status).put("name", caller.optString("name", call.user))
                .put("avatar", caller.optString("photoUrl")).put("department", caller.optString("department"))
                .put("title", room.title);
        for (String invitee : invitees) {
            String user = server.userOfPerson(invitee);
            if (user != null) {
                server.push(user, new JSONObject().put("cmd", "fullPush").put("type", "callMeeting")
                        .put("msg", signal.toString()));
            }
        }
    }

    /** Members of a room with their state, and how many there are in all. */
    private JSONObject members(Room room, List<String> personIds, int total) throws Exception {
        JSONArray list = new JSONArray();
        for (String personId : personIds) {
            list.put(member(room, personId));
        }
        return new JSONObject().put("list", list).put("total", total);
    }

    private JSONObject member(Room room, String personId) throws Exception {
        boolean[] device = room.devices.getOrDefault(personId, new boolean[2]);
        return member(personId).put("cameraStatus", device[0] ? 1 : 0).put("micStatus", device[1] ? 1 : 0)
                .put("applyingMike", room.applying.contains(personId));
    }

    private static JSONObject file(Room room, String id) throws AppServer.ApiError {
        for (JSONObject file : room.files) {
            if (id.equals(file.optString("id"))) {
                return file;
            }
        }
        throw new AppServer.ApiError(404, "no shared file " + id);
    }

    /** The room that the call names, when the caller is its host; others are refused. */
    private Room hostedRoom(AppServer.Call call) throws AppServer.ApiError {
        Room room = room(call);
        if (!server.signedInPerson(call).equals(room.hostUserId)) {
            throw new AppServer.ApiError(403, "only the host may do this");
        }
        return room;
    }

    /** A member as the room lists them, with their name (their user name when they have none) and photo. */
    private JSONObject member(String personId) throws Exception {
        String user = server.userOfPerson(personId);
        JSONObject person = user == null ? new JSONObject() : server.person(user);
        return new JSONObject().put("userId", personId).put("uid", personId).put("personName", person.optString("name", user == null ? personId : user))
                .put("personAvatar", person.optString("photoUrl"));
    }

    /** The open room that the call names. */
    private Room room(AppServer.Call call) throws AppServer.ApiError {
        Room room = rooms.get(call.require("roomId"));
        if (room == null || room.ended) {
            throw new AppServer.ApiError(404, "no open room " + call.params.get("roomId"));
        }
        return room;
    }

    private static List<String> ids(String joined) {
        return joined == null || joined.isEmpty() ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }
}
