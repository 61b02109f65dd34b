package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ServerConfig;

/**
 * Stands in for the app's server, which can't be had: the JDK's HTTP server on 127.0.0.1 and a
 * free port, answering the APIs that the app calls in the server's reply form
 * {"success", "errorCode", "error", "data"}. It keeps its state in memory: the user store that
 * sign-in checks, the sessions it hands out, the settings and portals that it serves, and the logs
 * that are uploaded to it. {@link #start()} starts it once and points the app at it (the system
 * property {@link ServerConfig#PROPERTY}). Each API is a handler in the map of paths set up in
 * {@link #AppServer}; later APIs are added there.
 */
public final class AppServer {
    /** An API: reads the call and returns the reply's data, or throws {@link ApiError}. */
    public interface Api {
        Object handle(Call call) throws Exception;
    }

    /** Takes one collection of a state file (see {@link #load}). */
    public interface Loader {
        void load(Object entries) throws JSONException;
    }

    /** A refusal, sent as "success": false with this code and message. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A call as an API sees it: its parameters (query, form or JSON body), files and user. */
    public static final class Call {
        public final Map<String, String> params = new HashMap<>();
        public final List<Part> files = new ArrayList<>();
        public JSONObject json = new JSONObject();
        /** The signed-in user whose token the call carries, or null. */
        public String user;
        public String token;
        /** The caller's User-Agent. */
        public String agent;

        public String require(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(400, "missing " + name);
            }
            return value;
        }
    }

    /** A file sent in a multipart call. */
    public static final class Part {
        public final String field, fileName;
        public final byte[] content;

        Part(String field, String fileName, byte[] content) {
            this.field = field;
            this.fileName = fileName;
            this.content = content;
        }
    }

    /** A log file uploaded by a user. */
    public static final class Upload {
        public final String user, saveAs;
        public final Part file;

        Upload(String user, String saveAs, Part file) {
            this.user = user;
            this.saveAs = saveAs;
            this.file = file;
        }
    }

    private static AppServer instance;

    private final HttpServer http;
    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> personIds = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Each user's person data as a state file gives it (id, name, ...). */
    public final Map<String, JSONObject> persons = new ConcurrentHashMap<>();
    /** The collections that a state file may hold, by name. */
    private final Map<String, Loader> loaders = new ConcurrentHashMap<>();
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> portals = new ConcurrentHashMap<>();
    /** The workbench head case of each portal id ("" for none). */
    public final Map<String, JSONObject> headCases = new ConcurrentHashMap<>();
    /** Each user's apps on the workbench: {singleLine, apps: [...]}. */
    public final Map<String, JSONObject> homeApps = new ConcurrentHashMap<>();
    // portal area: app centre, todos, desktop sessions
    /** Each user's app centre: {categories: [{categoryName, apps: [{appId, appName, hidden, ...}]}]}. */
    public final Map<String, JSONObject> appCenters = new ConcurrentHashMap<>();
    /** Each user's desktop sign-ins: {sessions: [{id, deviceName}]}. */
    public final Map<String, JSONObject> desktopSessions = new ConcurrentHashMap<>();
    /** Each user's status values by name, e.g. {mobilePush: false}; mobilePush and extGroupNeedAgree are true when unset. */
    public final Map<String, JSONObject> userStatus = new ConcurrentHashMap<>();
    /** Each user's todos: {items: [{todosourceid, title, appid, done, read, dealState, ...}], actions: [...]}. */
    public final Map<String, JSONObject> todos = new ConcurrentHashMap<>();
    // router: the app-centre service
    /** Each app by id as the app centre describes it: {appId, appName, enableHybrid, hybridInfo}. */
    public final Map<String, JSONObject> appInfos = new ConcurrentHashMap<>();
    /** The service account behind each app, by app id: {fUseService, fSerPubID}. */
    public final Map<String, JSONObject> csPubApps = new ConcurrentHashMap<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Meeting area: the meeting rooms. */
    public final MeetingRooms meetingRooms;
    /** The mini apps' packages (rest). */
    public final MiniApps miniApps;
    /** Contacts, groups and the account (contacts area). */
    public final ContactsApis contacts;
    /** IM chat groups and their messages. */
    public final ChatApis chat;
    /** Chat cards. */
    public final CardApis cards;
    /** Group invitations. */
    public final GroupInviteApis groupInvites;
    /** Merged-forward records. */
    public final ChatMergeApis chatMerges;
    /** The APIs behind the "extSystemMsg" push. */
    public final ExtSystemApis extSystem;
    /** push: each user's pushed messages that the push connection has not taken yet. */
    public final Map<String, List<JSONObject>> pushes = new ConcurrentHashMap<>();
    /** push: each user's IM sync state by sync name ({"exitGroups": {"lastUpdateTime": ...}, ...}). */
    public final Map<String, JSONObject> imSyncs = new ConcurrentHashMap<>();
    /** The smart-attendance APIs and their state (attendance). */
    public final AttendApis attend;
    /** The app core's APIs (core). */
    public final CoreApis core;
    /** The web container's and JS bridge's APIs (jsbridge). */
    public final WebApis web;
    /** rest: short links, business cards, external-friend settings. */
    public final ShareApis share;
    /** live: the old live rooms and their SDK rooms' messaging. */
    public final LiveRooms liveRooms;

    private AppServer() throws IOException {
        apis.put("/account/login", call -> {
            String user = call.require("userName");
            if (!call.require("password").equals(passwords.get(user))) {
                throw new ApiError(401, "wrong user name or password");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, user);
            // The person's own data (openId, eid...) comes with the session; a user given none gets
            // the person id as open id, so the per-user stores aren't shared under "null".
            JSONObject reply = new JSONObject(person(user).toString());
            reply.put("openId", reply.optString("openId", personIds.get(user)));
            return reply.put("userName", user).put("token", token)
                    .put("tokenSecret", UUID.randomUUID().toString())
                    .put("id", personIds.get(user)).put("name", person(user).optString("name", user));
        });
        apis.put("/docrest/config/get", call -> {
            String key = call.require("key");
            return new JSONObject().put("key", key).put("value", settings.get(key));
        });
        apis.put("/logather/uploadFileV2", call -> {
            for (Part file : call.files) {
                uploads.add(new Upload(call.user, call.params.get("saveAs"), file));
            }
            return null;
        });
        apis.put("/cloudportal/portalTokenRest/getPortalInfo", call -> {
            JSONObject portal = portals.get(call.require("id"));
            if (portal == null) {
                throw new ApiError(404, "no portal " + call.params.get("id"));
            }
            return new JSONObject().put("portalInfoResp", portal);
        });

        apis.put("/cloudportal/portalTokenRest/getSoul", call -> {
            JSONObject headCase = headCases.get(call.params.getOrDefault("portalId", ""));
            return headCase == null ? new JSONObject() : headCase;
        });
        apis.put("/appservice/threeTerminal/comApp/user/clientHomeAppList", call -> {
            JSONObject apps = call.user == null ? null : homeApps.get(call.user);
            return apps == null ? new JSONObject().put("apps", new JSONArray()) : apps;
        });

        meetingRooms = new MeetingRooms(this);
        miniApps = new MiniApps(this);
        loaders.put("users", entries -> {
            JSONArray users = (JSONArray) entries;
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                String name = user.getString("userName");
                if (user.has("id")) {
                    personIds.put(name, user.getString("id"));
                }
                addUser(name, user.getString("password"));
                JSONObject person = new JSONObject(user.toString());
                person.remove("password");
                persons.put(name, person);
            }
        });
        loaders.put("settings", entries -> {
            JSONObject values = (JSONObject) entries;
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                settings.put(key, values.getString(key));
            }
        });
        addCollection("portals", portals);
        addCollection("headCases", headCases);
        addCollection("homeApps", homeApps);
        addPortalApis();
        // router: the app-centre service
        addCollection("appInfos", appInfos);
        addCollection("csPubApps", csPubApps);
        apis.put("/gateway/appservice/app/info", call -> known(appInfos, call.require("appId")));
        apis.put("/gateway/appservice/app/csPub", call -> known(csPubApps, call.require("appId")));

        // push: the push connection takes the caller's waiting messages
        apis.put("/push/poll", call -> {
            if (call.user == null) {
                throw new ApiError(401, "not signed in");
            }
            JSONArray messages = new JSONArray();
            List<JSONObject> queue = pushes.computeIfAbsent(call.user, u -> new ArrayList<>());
            synchronized (queue) {
                queue.forEach(messages::put);
                queue.clear();
            }
            return messages;
        });
        for (String name : new String[]{"exitGroups", "exitExtGroups", "messageRead", "extMessageRead", "mCloudParam"}) {
            apis.put("/xuntong/ecLite/convers/sync/" + name, call -> {
                JSONObject syncs = call.user == null ? null : imSyncs.get(call.user);
                JSONObject data = syncs == null ? null : syncs.optJSONObject(name);
                return data == null ? new JSONObject() : data;
            });
        }
        apis.put("/openaccess/user/addressBook", call -> {
            JSONArray book = new JSONArray();
            for (JSONObject person : allPersons()) {
                if (!person.getString("id").endsWith("_ext")) {
                    book.put(person);
                }
            }
            return book;
        });
        addCollection("imSyncs", imSyncs);
        loaders.put("pushes", entries -> {
            JSONObject all = (JSONObject) entries;
            for (Iterator<String> users = all.keys(); users.hasNext(); ) {
                String user = users.next();
                JSONArray messages = all.getJSONArray(user);
                for (int i = 0; i < messages.length(); i++) {
                    push(user, messages.getJSONObject(i));
                }
            }
        });
        contacts = new ContactsApis(this);
        chat = new ChatApis(this);
        cards = new CardApis(this);
        groupInvites = new GroupInviteApis(this);
        chatMerges = new ChatMergeApis(this);
        extSystem = new ExtSystemApis(this);
        attend = new AttendApis(this);
        core = new CoreApis(this);
        web = new WebApis(this);
        share = new ShareApis(this);
        liveRooms = new LiveRooms(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server once, points the app at it and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (instance == null) {
            instance = new AppServer();
        }
        String baseUrl = "http://127.0.0.1:" + instance.http.getAddress().getPort();
        System.setProperty(ServerConfig.PROPERTY, baseUrl);
        return baseUrl;
    }

    /** The running server; {@link #start()} first. */
    public static AppServer get() {
        return instance;
    }

    public void addUser(String userName, String password) {
        passwords.put(userName, password);
        personIds.putIfAbsent(userName, UUID.randomUUID().toString());
    }

    /** The person id of a signed-in user name, or null. */
    public String personId(String user) {
        return user == null ? null : personIds.get(user);
    }

    /** The person id of the call's signed-in user; a call without a session is refused. */
    public String signedInPerson(Call call) throws ApiError {
        String id = personId(call.user);
        if (id == null) {
            throw new ApiError(401, "not signed in");
        }
        return id;
    }

    /** The user name of a person id, or null. */
    public String userOfPerson(String personId) {
        for (Map.Entry<String, String> user : personIds.entrySet()) {
            if (user.getValue().equals(personId)) {
                return user.getKey();
            }
        }
        return null;
    }

    /** push: queues a message for the user's push connection. */
    public void push(String user, JSONObject message) {
        List<JSONObject> queue = pushes.computeIfAbsent(user, u -> new ArrayList<>());
        synchronized (queue) {
            queue.add(message);
        }
    }

    /** The user signed in with the token, or null. */
    public String userOf(String token) {
        return token == null ? null : sessions.get(token);
    }

    public void addApi(String path, Api api) {
        apis.put(path, api);
    }

    Api api(String path) {
        return apis.get(path);
    }

    public boolean isSignedIn(String token) {
        return sessions.containsKey(token);
    }

    void signOut(String token) {
        sessions.remove(token);
    }

    /** Every person the server knows (contacts area): the users' person data, then the other persons. */
    public List<JSONObject> allPersons() throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (String user : passwords.keySet()) {
            all.add(new JSONObject(person(user).toString()).put("id", personIds.get(user))
                    .put("name", person(user).optString("name", user)));
        }
        all.addAll(contacts.persons.values());
        return all;
    }

    /** The person data of a user ({} when none was given). */
    public JSONObject person(String userName) {
        return persons.getOrDefault(userName, new JSONObject());
    }

    /** Lets a state file fill a collection, an object of entries by key. */
    public void addCollection(String name, Map<String, JSONObject> collection) {
        loaders.put(name, entries -> {
            JSONObject all = (JSONObject) entries;
            for (Iterator<String> keys = all.keys(); keys.hasNext(); ) {
                String key = keys.next();
                collection.put(key, all.getJSONObject(key));
            }
        });
    }

    public void addLoader(String name, Loader loader) {
        loaders.put(name, loader);
    }

    /**
     * Takes a state file's entries into the server's state: a JSON object whose keys name
     * collections ("users", "settings", "portals", ...) and whose values are what each holds.
     */
    public void load(JSONObject data) throws JSONException {
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String name = keys.next();
            Loader loader = loaders.get(name);
            if (loader == null) {
                throw new JSONException("the server keeps no collection " + name);
            }
            loader.load(data.get(name));
        }
    }

    // portal area: app centre, todos, desktop sessions
    private void addPortalApis() {
        addCollection("appCenters", appCenters);
        apis.put("/gateway/appservice/userapp/userSettingAppList", call -> appCenter(call).getJSONArray("categories"));
        // Each category's apps follow the order of the ids given, shown ones first; those given in
        // hideApps are hidden, the others shown. Apps not named keep their place after them.
        apis.put("/gateway/appservice/order/savePersonalOrder", call -> {
            List<String> order = ids(call.json.getJSONArray("apps"));
            List<String> hidden = ids(call.json.getJSONArray("hideApps"));
            order.addAll(hidden);
            JSONArray categories = appCenter(call).getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                List<JSONObject> apps = new ArrayList<>();
                JSONArray given = category.getJSONArray("apps");
                for (int j = 0; j < given.length(); j++) {
                    JSONObject app = given.getJSONObject(j);
                    app.put("hidden", hidden.contains(app.getString("appId")));
                    apps.add(app);
                }
                apps.sort((x, y) -> Integer.compare(rank(order, x), rank(order, y)));
                category.put("apps", new JSONArray(apps));
            }
            return new JSONObject();
        });
        addCollection("desktopSessions", desktopSessions);
        addCollection("userStatus", userStatus);
        apis.put("/xuntong/ecLite/convers/user/hasDesktopLogin", call -> {
            JSONArray sessions = userEntry(desktopSessions, call).optJSONArray("sessions");
            return sessions == null ? new JSONArray() : sessions;
        });
        apis.put("/xuntong/ecLite/convers/user/kickOutDesktop", call -> {
            List<String> out = ids(call.json.getJSONArray("sessions"));
            JSONArray left = new JSONArray();
            JSONArray sessions = userEntry(desktopSessions, call).optJSONArray("sessions");
            for (int i = 0; sessions != null && i < sessions.length(); i++) {
                if (!out.contains(sessions.getJSONObject(i).optString("id"))) {
                    left.put(sessions.getJSONObject(i));
                }
            }
            userEntry(desktopSessions, call).put("sessions", left);
            return null;
        });
        // the do-not-disturb state ("none", "offwork", "meeting") and when it was switched
        apis.put("/xuntong/ecLite/convers/user/switchDutyState", call -> {
            JSONObject status = userEntry(userStatus, call);
            status.put("dutyState", call.require("state")).put("dutyTime", System.currentTimeMillis());
            return new JSONObject().put("state", status.get("dutyState")).put("time", status.get("dutyTime"));
        });
        addCollection("todos", todos);
        // a page of pending (deal 0) or done (deal 1) todos of one app ("" for all), after todosourceid
        apis.put("/gateway/todo/list", call -> {
            boolean done = "1".equals(call.params.get("deal"));
            String appId = call.params.getOrDefault("appid", "");
            String after = call.params.get("todosourceid");
            int size = Integer.parseInt(call.params.getOrDefault("pagesize", "10"));
            JSONArray list = new JSONArray();
            boolean more = false;
            boolean started = after == null || !"1".equals(call.params.get("direction"));
            JSONArray items = todoItems(call);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.optBoolean("done") != done || !(appId.isEmpty() || appId.equals(item.optString("appid")))) {
                    continue;
                }
                if (!started) {
                    started = item.optString("todosourceid").equals(after);
                } else if (list.length() == size) {
                    more = true;
                } else {
                    list.put(item);
                }
            }
            return new JSONObject().put("list", list).put("more", more);
        });
        // a page (from 1, of 10) of pending (deal 0) or done (deal 1) todos whose title or content holds the keyword
        apis.put("/gateway/todo/search", call -> {
            boolean done = "1".equals(call.params.get("deal"));
            String keyword = call.params.getOrDefault("keyword", "");
            int from = (Integer.parseInt(call.params.getOrDefault("page", "1")) - 1) * 10;
            JSONArray list = new JSONArray();
            int found = 0;
            JSONArray items = todoItems(call);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.optBoolean("done") == done && (item.optString("title").contains(keyword)
                        || item.optString("content").contains(keyword)) && found++ >= from && list.length() < 10) {
                    list.put(item);
                }
            }
            return new JSONObject().put("list", list).put("more", found > from + 10);
        });
        apis.put("/gateway/todo/doneAll", call -> {
            JSONArray items = todoItems(call);
            for (int i = 0; i < items.length(); i++) {
                items.getJSONObject(i).put("done", true);
            }
            return null;
        });
        apis.put("/gateway/todo/read", call -> todo(call).put("read", 1));
        apis.put("/gateway/todo/dealState", call -> todo(call).put("dealState", Integer.parseInt(call.require("dealState"))));
        apis.put("/gateway/todo/done", call -> todo(call).put("done", true));
        // the URL of a todo's action button: the source item and the text given are kept
        apis.put("/gateway/todo/action", call -> {
            JSONObject entry = userEntry(todos, call);
            if (!entry.has("actions")) {
                entry.put("actions", new JSONArray());
            }
            entry.getJSONArray("actions").put(new JSONObject().put("sourceitem", call.require("sourceitem"))
                    .put("extra", call.params.getOrDefault("extra", "")));
            return null;
        });
        apis.put("/gateway/appservice/manage/hasAppAuth", call ->
                new JSONObject().put("appAuth", call.user != null && person(call.user).optBoolean("appManager")));
    }

    /** router: the entry of an app, which the server must know. */
    private static JSONObject known(Map<String, JSONObject> collection, String appId) throws ApiError {
        JSONObject entry = collection.get(appId);
        if (entry == null) {
            throw new ApiError(404, "no app " + appId);
        }
        return entry;
    }

    /** The signed-in user's entry of a collection, made empty when missing. */
    private static JSONObject userEntry(Map<String, JSONObject> collection, Call call) throws ApiError {
        if (call.user == null) {
            throw new ApiError(401, "not signed in");
        }
        JSONObject entry = collection.get(call.user);
        if (entry == null) {
            entry = new JSONObject();
            collection.put(call.user, entry);
        }
        return entry;
    }

    private JSONArray todoItems(Call call) throws Exception {
        JSONObject entry = userEntry(todos, call);
        if (!entry.has("items")) {
            entry.put("items", new JSONArray());
        }
        return entry.getJSONArray("items");
    }

    private JSONObject todo(Call call) throws Exception {
        String id = call.require("todosourceid");
        JSONArray items = todoItems(call);
        for (int i = 0; i < items.length(); i++) {
            if (id.equals(items.getJSONObject(i).optString("todosourceid"))) {
                return items.getJSONObject(i);
            }
        }
        throw new ApiError(404, "no todo " + id);
    }

    private JSONObject appCenter(Call call) throws Exception {
        JSONObject appCenter = userEntry(appCenters, call);
        if (!appCenter.has("categories")) {
            appCenter.put("categories", new JSONArray());
        }
        return appCenter;
    }

    private static List<String> ids(JSONArray array) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    private static int rank(List<String> order, JSONObject app) {
        int at = order.indexOf(app.optString("appId"));
        return at < 0 ? order.size() : at;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            try {
                Api api = apis.get(exchange.getRequestURI().getPath());
                if (api == null) {
                    status = 404;
                    throw new ApiError(404, "no such API");
                }
                Object data = api.handle(read(exchange));
                if (data instanceof byte[]) {
                    // A file: its bytes as they are.
                    byte[] bytes = (byte[]) data;
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(bytes);
                    }
                    return;
                }
                reply.put("success", true).put("data", data == null ? JSONObject.NULL : data);
            } catch (ApiError e) {
                reply.put("success", false).put("errorCode", e.code).put("error", e.getMessage());
            } catch (Exception e) {
                status = 500;
                reply.put("success", false).put("errorCode", 500).put("error", String.valueOf(e));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Call read(HttpExchange exchange) throws Exception {
        Call call = new Call();
        String token = exchange.getRequestHeaders().getFirst("token");
        call.user = token == null ? null : sessions.get(token);
        call.token = token;
        call.agent = exchange.getRequestHeaders().getFirst("User-Agent");
        putForm(call.params, exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json")) {
            call.json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            for (Iterator<String> keys = call.json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                call.params.put(key, call.json.get(key).toString());
            }
        } else if (type.startsWith("multipart/")) {
            for (FileItemIterator items = new FileUpload().getItemIterator(new Body(type, body)); items.hasNext(); ) {
                FileItemStream item = items.next();
                byte[] content;
                try (InputStream in = item.openStream()) {
                    content = in.readAllBytes();
                }
                if (item.isFormField()) {
                    call.params.put(item.getFieldName(), new String(content, StandardCharsets.UTF_8));
                } else {
                    call.files.add(new Part(item.getFieldName(), item.getName(), content));
                }
            }
        } else {
            putForm(call.params, new String(body, StandardCharsets.UTF_8));
        }
        return call;
    }

    private static void putForm(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A request body as the multipart reader takes it. */
    private static final class Body implements UploadContext {
        private final String type;
        private final byte[] bytes;

        Body(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        @Override
        public long contentLength() {
            return bytes.length;
        }

        @Override
        public String getCharacterEncoding() {
            return "UTF-8";
        }

        @Override
        public String getContentType() {
            return type;
        }

        @Override
        public int getContentLength() {
            return bytes.length;
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(bytes);
        }
    }
}
