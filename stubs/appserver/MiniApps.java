package appserver;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Mini-app area of the server replacement (rest): the light apps' messages to a company; each mini
 * app's newest package, its pid and its
 * files (a package is served as a zip of them). The update check answers the pid, the SHA-1 of the
 * package's bytes and its download URL; the download serves the bytes.
 */
public final class MiniApps {

    /** By app id: {pid, files: {name: text}}. */
    public final Map<String, JSONObject> apps = new ConcurrentHashMap<>();

    /** By company (networkId): {types: [{typeId, typeName}], msgs: [{msgId, typeId, appId, appName, title, content, webpageUrl, sendTime}]}. */
    public final Map<String, JSONObject> lightAppMsgs = new ConcurrentHashMap<>();

    MiniApps(AppServer server) {
        server.addCollection("miniApps", apps);
        server.addCollection("lightAppMsgs", lightAppMsgs);
        server.addApi("/lightapp/msg/listAppType", call -> company(call).optJSONArray("types") == null
                ? new JSONArray() : company(call).getJSONArray("types"));
        // A page of the company's messages of the kind ("" for all), newest first, sent before the
        // stamp ("" for none), count a page.
        server.addApi("/lightapp/msg/listAppMsg", call -> {
            JSONArray all = company(call).optJSONArray("msgs");
            String typeId = call.params.getOrDefault("typeId", "");
            String stamp = call.params.getOrDefault("lastStamp", "");
            int count = Integer.parseInt(call.require("count"));
            List<JSONObject> found = new ArrayList<>();
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject msg = all.getJSONObject(i);
                if ((typeId.isEmpty() || typeId.equals(msg.optString("typeId")))
                        && (stamp.isEmpty() || msg.optLong("sendTime") < Long.parseLong(stamp))) {
                    found.add(msg);
                }
            }
            found.sort((a, b) -> Long.compare(b.optLong("sendTime"), a.optLong("sendTime")));
            return new JSONObject().put("items", new JSONArray(found.subList(0, Math.min(count, found.size()))))
                    .put("hasMore", found.size() > count);
        });
        server.addApi("/miniapp/package/check", call -> {
            String appId = call.require("appId");
            JSONObject app = app(appId);
            String pid = app.getString("pid");
            return new JSONObject().put("pid", pid).put("auth", DigestUtils.sha1Hex(zip(app)))
                    .put("url", System.getProperty("app.server") + "/miniapp/package/download?appId="
                            + URLEncoder.encode(appId, "UTF-8") + "&pid=" + URLEncoder.encode(pid, "UTF-8"));
        });
        server.addApi("/miniapp/package/download", call -> {
            JSONObject app = app(call.require("appId"));
            if (!app.getString("pid").equals(call.require("pid"))) {
                throw new AppServer.ApiError(404, "no such package");
            }
            return zip(app);
        });
    }

    /** The company's messages (none for a company that has none). */
    private JSONObject company(AppServer.Call call) {
        return lightAppMsgs.getOrDefault(call.params.getOrDefault("networkId", ""), new JSONObject());
    }

    private JSONObject app(String appId) throws AppServer.ApiError {
        JSONObject app = apps.get(appId);
        if (app == null) {
            throw new AppServer.ApiError(404, "no such mini app");
        }
        return app;
    }

    /** The package: its files in name order, with fixed times, so the same files give the same bytes. */
    static byte[] zip(JSONObject app) throws Exception {
        JSONObject files = app.optJSONObject("files");
        Map<String, String> sorted = new TreeMap<>();
        for (Iterator<String> names = files == null ? null : files.keys(); names != null && names.hasNext(); ) {
            String name = names.next();
            sorted.put(name, files.getString(name));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> file : sorted.entrySet()) {
                ZipEntry entry = new ZipEntry(file.getKey());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
