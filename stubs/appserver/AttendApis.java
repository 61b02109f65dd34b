package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server replacement's smart-attendance APIs (/smartatt-sign/...), part of {@link AppServer}:
 * one attendance group with its config (GPS ranges, Wi-Fi, clock settings), its shifts, and each
 * user's clock records. A clock-in inside the group's range ("signIn") is refused outside it;
 * outside ("signOut", "signNoType") and photo ("signPhoto") clock-ins are stored as they come.
 */
public final class AttendApis {
    private static final long DAY = 24L * 3600 * 1000;

    /** The group's config as /config/get serves it (groupId, groupVersion, ranges...); null: none. */
    public volatile JSONObject group;
    /** The group's shifts by classId; a shift's timePoints give workTime as ms after midnight. */
    public final Map<String, JSONObject> shifts = new ConcurrentHashMap<>();
    /** The shift of the group's members when they chose none; null: no shift. */
    public volatile String defaultShift;
    /** The shift each user chose. */
    public final Map<String, String> chosenShifts = new ConcurrentHashMap<>();
    /** Each user's clock records, in the order they came. */
    public final Map<String, List<JSONObject>> records = new ConcurrentHashMap<>();
    /** The files uploaded to the document store by id (clock-in and feedback photos). */
    public final Map<String, AppServer.Part> files = new ConcurrentHashMap<>();
    /** The feedback on check-ins that users sent: type, content, checkinId, fileIds and user. */
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    /** The approval forms of the group (appId, codeId, title) that an outside clock-in is sent with. */
    public final List<JSONObject> templates = new CopyOnWriteArrayList<>();
    /** The light-app tickets handed out, each with its user and app. */
    public final Map<String, JSONObject> tickets = new ConcurrentHashMap<>();

    AttendApis(AppServer server) {
        // a state file's "docFiles": {fileId: {fileName, text or path}}, files kept in the document store
        // (a path's file, e.g. a picture, is read whole)
        server.addLoader("docFiles", entries -> {
            for (String id : ((JSONObject) entries).keySet()) {
                JSONObject file = ((JSONObject) entries).getJSONObject(id);
                byte[] content;
                try {
                    content = file.has("path") ? java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(file.getString("path")))
                            : file.getString("text").getBytes(StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    throw new org.json.JSONException("cannot read " + file.getString("path"));
                }
                files.put(id, new AppServer.Part("file", file.getString("fileName"), content));
            }
        });
        // a state file's "attend": {group, shifts: {classId: shift}, defaultShift, records: {user: [record]},
        // templates: [{appId, codeId, title}]}
        server.addLoader("attend", entries -> {
            JSONObject attend = (JSONObject) entries;
            group = attend.optJSONObject("group");
            defaultShift = attend.optString("defaultShift", null);
            JSONObject all = attend.optJSONObject("shifts");
            for (Iterator<String> keys = all == null ? null : all.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                shifts.put(key, all.getJSONObject(key));
            }
            JSONArray forms = attend.optJSONArray("templates");
            for (int i = 0; forms != null && i < forms.length(); i++) {
                templates.add(forms.getJSONObject(i));
            }
            JSONObject users = attend.optJSONObject("records");
            for (Iterator<String> keys = users == null ? null : users.keys(); keys != null && keys.hasNext(); ) {
                String user = keys.next();
                JSONArray list = users.getJSONArray(user);
                for (int i = 0; i < list.length(); i++) {
                    records.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>()).add(list.getJSONObject(i));
                }
            }
        });
        server.addApi("/smartatt-sign/config/get", call -> group);
        server.addApi("/docrest/doc/file/uploadfile", call -> {
            user(call);
            JSONArray stored = new JSONArray();
            for (AppServer.Part file : call.files) {
                String id = UUID.randomUUID().toString();
                files.put(id, file);
                stored.put(new JSONObject().put("fileId", id).put("fileName", file.fileName)
                        .put("length", file.content.length).put("uploadDate", System.currentTimeMillis())
                        .put("md5", org.apache.commons.codec.digest.DigestUtils.md5Hex(file.content)));
            }
            return stored;
        });
        // jsbridge2: a stored file's bytes, for the pages' downloadImage and video.download
        server.addApi("/docrest/doc/user/downloadfile", call -> {
            AppServer.Part file = files.get(call.require("fileId"));
            if (file == null) {
                throw new AppServer.ApiError(404, "no file " + call.params.get("fileId"));
            }
            return file.content;
        });
        server.addApi("/smartatt-sign/sign/feedback", call -> {
            JSONObject sent = new JSONObject().put("user", user(call)).put("type", call.params.get("type"))
                    .put("content", call.require("content")).put("checkinId", call.params.get("checkinId"));
            for (String id : call.params.getOrDefault("fileIds", "").split(",")) {
                if (!id.isEmpty() && !files.containsKey(id)) {
                    throw new AppServer.ApiError(404, "no file " + id);
                }
            }
            feedback.add(sent.put("fileIds", call.params.get("fileIds")));
            return null;
        });
        server.addApi("/smartatt-sign/config/validate", call -> {
            if (group != null && group.optString("groupId").equals(call.params.get("groupId"))
                    && String.valueOf(group.optInt("groupVersion")).equals(call.params.get("groupVersion"))) {
                throw new AppServer.ApiError(3021001, "config is up to date");
            }
            return null;
        });
        server.addApi("/smartatt-sign/config/getClassList", call -> new JSONArray(shifts.values()));
        server.addApi("/smartatt-sign/config/setClass", call -> {
            String classId = call.json.getJSONObject("classInfo").optString("classId");
            if (!shifts.containsKey(classId)) {
                throw new AppServer.ApiError(404, "no shift " + classId);
            }
            chosenShifts.put(user(call), classId);
            return null;
        });
        server.addApi("/smartatt-sign/data/newlist", call -> newList(user(call), rawOffset(call)));
        server.addApi("/smartatt-sign/sign/signIn", call -> {
            if (!inRange(call)) {
                throw new AppServer.ApiError(3021002, "not in the attendance range");
            }
            return clock(call, "IN", 1);
        });
        // an outside clock-in waits for its approval (0) when the group asks for one
        server.addApi("/smartatt-sign/sign/signOut", call -> {
            JSONObject outer = group == null ? null : group.optJSONObject("outerClockInSetting");
            return clock(call, "OUT", outer != null && outer.optBoolean("needApproval") ? 0 : 1);
        });
        // a light app's address for the signed-in user, with a ticket that the app's APIs take
        server.addApi("/openaccess/lightapp/getAccessUrl", call -> {
            String ticket = UUID.randomUUID().toString();
            String appId = call.params.getOrDefault("appId", "");
            tickets.put(ticket, new JSONObject().put("user", user(call)).put("appId", appId));
            String page = call.params.getOrDefault("urlParam", "");
            return new JSONObject().put("url", System.getProperty("app.server") + "/lightapp/" + appId
                    + (page.isEmpty() ? "" : page.startsWith("/") ? page : "/" + page)
                    + (page.contains("?") ? "&" : "?") + "ticket=" + ticket);
        });
        server.addApi("/gateway/smartatt-core/mobile/statistics/getCloudFlowTemplates", call -> {
            if (!tickets.containsKey(call.params.getOrDefault("ticket", ""))) {
                throw new AppServer.ApiError(401, "no such ticket");
            }
            return new JSONArray(templates);
        });
        server.addApi("/smartatt-sign/sign/signNoType", call -> clock(call, "NO_TYPE", 1));
        server.addApi("/smartatt-sign/sign/signPhoto", call -> {
            JSONObject photo = group == null ? null : group.optJSONObject("photoClockInSetting");
            return clock(call, "PHOTO", photo != null && photo.optBoolean("needApproval") ? 3 : 1);
        });
    }

    private static String user(AppServer.Call call) throws AppServer.ApiError {
        if (call.user == null) {
            throw new AppServer.ApiError(401, "not signed in");
        }
        return call.user;
    }

    private static int rawOffset(AppServer.Call call) {
        return Integer.parseInt(call.params.getOrDefault("rawOffset", "0"));
    }

    /** The first ms of the caller's day, by the time zone offset that the call carries. */
    private static long dayStart(long time, int rawOffset) {
        return Math.floorDiv(time + rawOffset, DAY) * DAY - rawOffset;
    }

    private boolean inRange(AppServer.Call call) throws Exception {
        if (group == null) {
            return false;
        }
        String bssid = call.params.get("bssid");
        JSONArray wifi = group.optJSONArray("wifiAttendanceSets");
        for (int i = 0; bssid != null && wifi != null && i < wifi.length(); i++) {
            if (bssid.equalsIgnoreCase(wifi.getJSONObject(i).optString("bssid"))) {
                return true;
            }
        }
        if (!call.params.containsKey("lat") || !call.params.containsKey("lng")) {
            return false;
        }
        double lat = Double.parseDouble(call.params.get("lat"));
        double lng = Double.parseDouble(call.params.get("lng"));
        JSONArray gps = group.optJSONArray("gpsAttendanceSets");
        for (int i = 0; gps != null && i < gps.length(); i++) {
            JSONObject range = gps.getJSONObject(i);
            if (distance(lat, lng, range.optDouble("lat"), range.optDouble("lng")) <= range.optInt("offset")) {
                return true;
            }
        }
        return false;
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject clock(AppServer.Call call, String signSource, int approvalStatus) throws Exception {
        String user = user(call);
        if (group == null || !group.optString("groupId").equals(call.params.getOrDefault("groupId", group.optString("groupId")))) {
            throw new AppServer.ApiError(3021003, "not in this attendance group");
        }
        long time = call.params.containsKey("clockTime") ? Long.parseLong(call.params.get("clockTime")) : System.currentTimeMillis();
        JSONObject record = new JSONObject().put("id", UUID.randomUUID().toString()).put("clockInTime", time)
                .put("signSource", signSource).put("approvalStatus", approvalStatus)
                // inside ("IN") or outside ("OUT"); a photo clock-in names its own
                .put("actionType", "PHOTO".equals(signSource) ? call.params.getOrDefault("signType", "IN")
                        : "OUT".equals(signSource) ? "OUT" : "IN")
                .put("remark", call.params.get("remarks")).put("pointName", call.params.get("positionName"))
                .put("signOutPositionDetail", call.params.get("positionDetail"))
                .put("photoIds", call.params.containsKey("photoIds") ? new JSONArray(call.params.get("photoIds")) : new JSONArray())
                .put("lat", call.params.get("lat")).put("lng", call.params.get("lng")).put("bssid", call.params.get("bssid"));
        records.computeIfAbsent(user, u -> new CopyOnWriteArrayList<>()).add(record);
        return record;
    }

    /**
     * Today's shift with its time points set on the caller's day (the first takes the day's first
     * record, the last its latest one after that), and the day's records.
     */
    private JSONObject newList(String user, int rawOffset) throws Exception {
        long start = dayStart(System.currentTimeMillis(), rawOffset);
        JSONArray today = new JSONArray();
        for (JSONObject record : records.getOrDefault(user, new ArrayList<>())) {
            if (record.getLong("clockInTime") >= start && record.getLong("clockInTime") < start + DAY) {
                today.put(record);
            }
        }
        JSONObject data = new JSONObject().put("clockInList", today);
        String classId = chosenShifts.getOrDefault(user, defaultShift == null ? "" : defaultShift);
        JSONObject shift = shifts.get(classId);
        if (shift != null) {
            JSONObject classInfo = new JSONObject(shift.toString()).put("shiftDay", start);
            JSONArray points = classInfo.optJSONArray("timePoints");
            for (int i = 0; points != null && i < points.length(); i++) {
                JSONObject point = points.getJSONObject(i);
                // a point without a clock window's start or end keeps 0 (none)
                point.put("pointIndex", i).put("workTime", start + point.optLong("workTime"))
                        .put("startWorkTime", point.has("startWorkTime") ? start + point.getLong("startWorkTime") : 0)
                        .put("endWorkTime", point.has("endWorkTime") ? start + point.getLong("endWorkTime") : 0);
                int index = i == 0 ? 0 : today.length() - 1;
                if (today.length() > (i == 0 ? 0 : 1)) {
                    JSONObject record = today.getJSONObject(index);
                    point.put("clockInTime", record.getLong("clockInTime")).put("id", record.getString("id"))
                            .put("signSource", record.optString("signSource")).put("needClockIn", false)
                            .put("actionType", record.optString("actionType")).put("photoIds", record.optJSONArray("photoIds"))
                            .put("signOutPositionDetail", record.opt("signOutPositionDetail"));
                } else {
                    point.put("needClockIn", true);
                }
            }
            data.put("classInfo", classInfo);
        }
        return data;
    }
}
