package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sharing area of the server replacement (rest): short links to long URLs, each user's business
 * card (`nameCards` in --data, by user: {name, company_name, department, jobTitle, defaultPhone,
 * customRemarks: [{type, name, value}]}, which saveCustomCardInfo replaces) and the user's external-friend settings as set through the
 * contacts' setExtProfile (others may add a user who set nothing). The QR codes of the QR share
 * screen: `companies` (by eid: {networkName, networkPhotoUrl}), `qrCodes` (by code: {qrcode,
 * networkId, groupId (none for a company's invitation), status (0 in use, -1 stopped), expireTime});
 * a code is valid for 7 days, and asking for an expired one issues a new one. `wxShares` counts the
 * links shared to WeChat (by url: {url, count}).
 */
public final class ShareApis {

    /** By code: the long URL. */
    public final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> nameCards = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> companies = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> qrCodes = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> wxShares = new ConcurrentHashMap<>();
    private static final long QR_VALID_MS = 7 * 86_400_000L;
    private final AppServer server;

    ShareApis(AppServer server) {
        this.server = server;
        server.addCollection("nameCards", nameCards);
        server.addApi("/openaccess/shortlink/generate", call -> {
            String code = UUID.randomUUID().toString().substring(0, 8);
            shortLinks.put(code, call.require("url"));
            return System.getProperty("app.server") + "/s/" + code;
        });
        server.addApi("/openaccess/user/getCustomCardInfo", call -> nameCards.get(ContactsApis.signedIn(call)));
        server.addApi("/openaccess/user/saveCustomCardInfo", call -> {
            nameCards.put(ContactsApis.signedIn(call), call.json);
            return null;
        });
        server.addApi("/xuntong/ecLite/convers/user/getExtProfile.action", call ->
                server.contacts.extProfiles.getOrDefault(ContactsApis.signedIn(call), new JSONObject().put("canAdd", true)));
            // the QR share screen (rest)
        server.addCollection("companies", companies);
        server.addCollection("qrCodes", qrCodes);
        server.addCollection("wxShares", wxShares);
        server.addApi("/openaccess/company/info", call -> companies.get(call.require("openEid")));
        server.addApi("/openaccess/qrcode/companyInfo", call -> {
            String networkId = call.require("networkId");
            if (!networkId.equals(server.person(ContactsApis.signedIn(call)).optString("eid"))) {
                throw new AppServer.ApiError(403, "not in the company");
            }
            JSONObject code = qrCode(networkId, null, "/invite/c/qrcode");
            return new JSONObject().put("url", code.getString("url")).put("timeline", String.valueOf(code.getLong("expireTime")))
                    .put("description", code.optInt("status") == -1 ? "该二维码已停用" : "");
        });
        server.addApi("/xuntong/ecLite/convers/group/qrcode.action", call -> {
            JSONObject code = qrCode(server.person(call.user).optString("eid"), memberGroup(call).getString("groupId"), "/invite/g/qrcode");
            long left = code.getLong("expireTime") - System.currentTimeMillis();
            boolean stopped = code.optInt("status") == -1;
            return new JSONObject().put("url", code.getString("url")).put("expireTime", code.getLong("expireTime"))
                    .put("validDays", stopped ? 0 : (left + 86_399_999L) / 86_400_000L).put("desc", stopped ? "该二维码已停用" : "");
        });
        server.addApi("/openaccess/qrcode/updateStatus", call -> {
            JSONObject code = qrCodes.get(call.require("qrcode"));
            if (code == null) {
                throw new AppServer.ApiError(404, "no QR code " + call.params.get("qrcode"));
            }
            if (!code.optString("networkId").equals(call.params.get("networkId"))) {
                throw new AppServer.ApiError(403, "the QR code is another company's");
            }
            code.put("status", Integer.parseInt(call.require("status")));
            return "";
        });
        server.addApi("/xuntong/ecLite/convers/group/shareInfo.action", call -> {
            JSONObject group = memberGroup(call);
            JSONObject code = qrCode(server.person(call.user).optString("eid"), group.getString("groupId"), "/invite/g/qrcode");
            return new JSONObject().put("url", code.getString("url")).put("title", group.optString("groupName"))
                    .put("content", "邀请你加入群聊 " + group.optString("groupName"));
        });
        server.addApi("/openaccess/share/wxDoShare", call -> {
            String url = call.require("url");
            synchronized (wxShares) {
                JSONObject shared = wxShares.get(url);
                wxShares.put(url, new JSONObject().put("url", url).put("count", shared == null ? 1 : shared.optInt("count") + 1));
            }
            return null;
        });
    }

    /** The chat group of the call's groupId, which the caller must be a member of. */
    private JSONObject memberGroup(AppServer.Call call) throws Exception {
        JSONObject group = server.chat.groups.get(call.require("groupId"));
        JSONArray members = group == null ? null : group.optJSONArray("participantIds");
        String me = server.personId(ContactsApis.signedIn(call));
        for (int i = 0; members != null && i < members.length(); i++) {
            if (members.getString(i).equals(me)) {
                return group;
            }
        }
        throw new AppServer.ApiError(403, "not a member of the group");
    }

    /** The company's (groupId null) or group's QR code in use, a new one when it has none or it expired. */
    private synchronized JSONObject qrCode(String networkId, String groupId, String page) throws Exception {
        for (JSONObject code : qrCodes.values()) {
            if (code.optString("groupId", null) == null ? groupId == null && networkId.equals(code.optString("networkId"))
                    : code.getString("groupId").equals(groupId)) {
                if (code.getLong("expireTime") > System.currentTimeMillis()) {
                    return code.put("url", System.getProperty("app.server") + page + "?qrcode=" + code.getString("qrcode"));
                }
                qrCodes.remove(code.getString("qrcode"));
            }
        }
        String id = UUID.randomUUID().toString().substring(0, 8);
        JSONObject code = new JSONObject().put("qrcode", id).put("networkId", networkId).put("groupId", groupId)
                .put("status", 0).put("expireTime", System.currentTimeMillis() + QR_VALID_MS);
        qrCodes.put(id, code);
        return code.put("url", System.getProperty("app.server") + page + "?qrcode=" + id);
    }
}
