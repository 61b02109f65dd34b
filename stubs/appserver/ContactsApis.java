package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server replacement's APIs of contacts, groups and the account (contacts area): each
 * sign-in's device, the user's external-friend profile and settings.
 */
public final class ContactsApis {
    /** Each sign-in's device, by its token. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** Each user's external-friend profile: canAdd, needVerify. */
    public final Map<String, JSONObject> extProfiles = new ConcurrentHashMap<>();
    /** Each group's robots, by group id. */
    public final Map<String, JSONArray> robots = new ConcurrentHashMap<>();
    /** The people of the address book beside the users, and external contacts (ids ending "_ext"), by id. */
    public final Map<String, JSONObject> persons = new ConcurrentHashMap<>();
    /** The company's job titles, by id: {jobName}; a person holds those of its "jobIds". */
    public final Map<String, JSONObject> jobs = new ConcurrentHashMap<>();

    ContactsApis(AppServer server) {
        addJobApis(server);
        server.addLoader("persons", entries -> {
            JSONArray list = (JSONArray) entries;
            for (int i = 0; i < list.length(); i++) {
                persons.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
            }
        });
        // the people whose id, wbUserId or oid is among the ids, users and other persons alike
        server.addApi("/openaccess/user/persons", call -> {
            JSONArray ids = call.json.getJSONArray("ids");
            JSONArray found = new JSONArray();
            for (JSONObject person : server.allPersons()) {
                for (int i = 0; i < ids.length(); i++) {
                    String id = ids.getString(i);
                    if (id.equals(person.optString("id")) || id.equals(person.optString("wbUserId"))
                            || id.equals(person.optString("oid"))) {
                        found.put(person);
                        break;
                    }
                }
            }
            return found;
        });
        AppServer.Api login = server.api("/account/login");
        server.addApi("/account/login", call -> {
            JSONObject user = (JSONObject) login.handle(call);
            devices.put(user.getString("token"), new JSONObject()
                    .put("user", call.params.get("userName"))
                    .put("deviceId", UUID.randomUUID().toString())
                    .put("deviceType", "ANDROID")
                    .put("deviceName", String.valueOf(call.agent))
                    .put("deviceOs", "Android")
                    .put("loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date())));
            return user;
        });
        server.addApi("/account/device/list", call -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> device : devices.entrySet()) {
                if (device.getValue().getString("user").equals(signedIn(call))) {
                    list.put(new JSONObject(device.getValue().toString())
                            .put("isOnline", server.isSignedIn(device.getKey()))
                            .put("isThis", device.getKey().equals(call.token)));
                }
            }
            return list;
        });
        server.addApi("/account/device/logout", call -> {
            server.signOut(token(call, call.require("deviceId")));
            return null;
        });
        server.addApi("/account/device/delete", call -> {
            String token = token(call, call.require("deviceId"));
            server.signOut(token);
            devices.remove(token);
            return null;
        });
        server.addApi("/xuntong/ecLite/convers/user/setExtProfile.action", call -> {
            extProfiles.put(signedIn(call), new JSONObject()
                    .put("canAdd", Boolean.parseBoolean(call.params.get("canAdd")))
                    .put("needVerify", Boolean.parseBoolean(call.params.get("needVerify"))));
            return null;
        });
        // group settings: a member reads the group, renames it, adds members or leaves it
        server.addApi("/xuntong/ecLite/convers/group/info.action", call -> memberGroup(server, call));
        server.addApi("/xuntong/ecLite/convers/group/rename.action", call ->
                memberGroup(server, call).put("groupName", call.require("groupName")));
        server.addApi("/xuntong/ecLite/convers/group/addMembers.action", call -> {
            JSONObject group = memberGroup(server, call);
            JSONArray added = new JSONArray(call.require("personIds"));
            for (int i = 0; i < added.length(); i++) {
                // only an external group takes external contacts
                if (added.getString(i).endsWith("_ext") && !group.getString("groupId").endsWith("_ext")) {
                    throw new AppServer.ApiError(1302004, "external contacts join an external group");
                }
            }
            for (int i = 0; i < added.length(); i++) {
                if (!contains(group.getJSONArray("participantIds"), added.getString(i))) {
                    group.getJSONArray("participantIds").put(added.getString(i));
                }
            }
            return group;
        });
        // group members: a manager removes members; external contacts hear of a group's changes
        server.addApi("/xuntong/ecLite/convers/group/delMembers.action", call -> {
            JSONObject group = memberGroup(server, call);
            JSONArray managers = group.optJSONArray("managerIds");
            if (managers == null || !contains(managers, server.personId(call.user))) {
                throw new AppServer.ApiError(1001007, "only managers remove members");
            }
            JSONArray removed = new JSONArray(call.require("personIds"));
            JSONArray ids = group.getJSONArray("participantIds");
            for (int i = ids.length() - 1; i >= 0; i--) {
                if (contains(removed, ids.getString(i))) {
                    ids.remove(i);
                }
            }
            return group;
        });
        server.addApi("/xuntong/ecLite/convers/group/subscribeMembers.action", call -> {
            JSONObject group = memberGroup(server, call);
            JSONArray ids = new JSONArray(call.require("personIds"));
            for (int i = 0; i < ids.length(); i++) {
                group.append("subscriberIds", ids.getString(i));
            }
            return group;
        });
        // a member makes a robot of the group: its name, avatar file id and description, and a key
        // of its webhook
        server.addApi("/openapi/client/v1/groupassist/robot/create", call -> {
            JSONObject group = memberGroup(server, call);
            JSONObject robot = new JSONObject().put("robotId", UUID.randomUUID().toString())
                    .put("createUserId", server.personId(call.user))
                    .put("robotName", call.require("robotName")).put("robotDesc", call.require("robotDesc"))
                    .put("robotImg", call.json.opt("robotImg"))
                    .put("fullWebhook", AppServer.start() + "/robot/send?key=" + UUID.randomUUID());
            robots.computeIfAbsent(group.getString("groupId"), g -> new JSONArray()).put(robot);
            return robot;
        });
        server.addApi("/xuntong/ecLite/convers/group/quit.action", call -> {
            JSONObject group = memberGroup(server, call);
            JSONArray ids = group.getJSONArray("participantIds");
            for (int i = ids.length() - 1; i >= 0; i--) {
                if (ids.getString(i).equals(server.personId(call.user))) {
                    ids.remove(i);
                }
            }
            return group;
        });
        // the user's status values (userStatus), each one set by name
        server.addApi("/xuntong/ecLite/convers/user/setStatus.action", call -> {
            String value = call.require("value");
            server.userStatus.computeIfAbsent(signedIn(call), u -> new JSONObject()).put(call.require("name"),
                    "true".equals(value) || "false".equals(value) ? (Object) Boolean.valueOf(value) : value);
            return status(server, call.user);
        });
        server.addApi("/xuntong/ecLite/convers/user/getStatus.action", call -> status(server, signedIn(call)));
    }

    /** The call's chat group ("groupId"), of which the caller must be a member. */
    private static JSONObject memberGroup(AppServer server, AppServer.Call call) throws Exception {
        JSONObject group = server.chat.groups.get(call.require("groupId"));
        if (group == null || !contains(group.getJSONArray("participantIds"), server.personId(signedIn(call)))) {
            throw new AppServer.ApiError(1401004, "not in group " + call.params.get("groupId"));
        }
        return group;
    }

    private static boolean contains(JSONArray ids, String id) throws org.json.JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The job-title APIs: whether the company shows job titles (it has some), its job titles with
     * how many hold each, and the holders of one (in a department "orgId" of their "orgIds"), all
     * or in pages.
     */
    private void addJobApis(AppServer server) {
        server.addCollection("jobs", jobs);
        server.addApi("/gateway/openorg/api/job/switch", call -> !jobs.isEmpty());
        server.addApi("/gateway/openorg/api/job/list", call -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> job : jobs.entrySet()) {
                list.put(new JSONObject().put("jobId", job.getKey()).put("jobName", job.getValue().optString("jobName"))
                        .put("count", holders(server, job.getKey(), null).length()));
            }
            return list;
        });
        server.addApi("/gateway/openorg/api/job/selectPerson", call ->
                holders(server, call.json.optString("jobId"), call.json.optString("orgId", null)));
        server.addApi("/gateway/openorg/api/job/queryPerson", call -> {
            JSONArray all = holders(server, call.json.getString("jobId"), null);
            int size = call.json.optInt("pageSize", 50);
            JSONArray page = new JSONArray();
            for (int i = (call.json.optInt("page", 1) - 1) * size; i < all.length() && page.length() < size; i++) {
                page.put(all.get(i));
            }
            return new JSONObject().put("list", page).put("total", all.length());
        });
    }

    /** The people who hold the job, as the job-title APIs name them. */
    private static JSONArray holders(AppServer server, String jobId, String orgId) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject person : server.allPersons()) {
            JSONArray jobIds = person.optJSONArray("jobIds");
            JSONArray orgIds = person.optJSONArray("orgIds") == null ? new JSONArray() : person.getJSONArray("orgIds");
            if (jobIds != null && holds(jobIds, jobId) && (orgId == null || holds(orgIds, orgId))) {
                found.put(new JSONObject().put("personId", person.getString("id")).put("oid", person.optString("oid"))
                        .put("photoUrl", person.optString("photoUrl")).put("userName", person.optString("name"))
                        .put("orgName", person.optString("department")).put("jobIds", jobIds).put("orgIds", orgIds));
            }
        }
        return found;
    }

    private static boolean holds(JSONArray ids, String id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optString(i).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** The user's status values, those never set at their defaults. */
    private static JSONObject status(AppServer server, String user) throws org.json.JSONException {
        JSONObject status = new JSONObject().put("mobilePush", true).put("extGroupNeedAgree", true);
        JSONObject set = server.userStatus.getOrDefault(user, new JSONObject());
        for (java.util.Iterator<String> names = set.keys(); names.hasNext(); ) {
            String name = names.next();
            status.put(name, set.get(name));
        }
        return status;
    }

    static String signedIn(AppServer.Call call) throws AppServer.ApiError {
        if (call.user == null) {
            throw new AppServer.ApiError(401, "not signed in");
        }
        return call.user;
    }

    /** The token of the caller's device with this id. */
    private String token(AppServer.Call call, String deviceId) throws Exception {
        for (Map.Entry<String, JSONObject> device : devices.entrySet()) {
            JSONObject d = device.getValue();
            if (d.getString("deviceId").equals(deviceId) && d.getString("user").equals(signedIn(call))) {
                return device.getKey();
            }
        }
        throw new AppServer.ApiError(404, "no device " + deviceId);
    }
}
