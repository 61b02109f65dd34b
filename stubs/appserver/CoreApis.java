package appserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server replacement's APIs of the app core: group chats made for a share; the
 * company's roles and departments and each app's open scope.
 */
public final class CoreApis {

    /** The company's roles by id: {id, rolename, personCount} ("roles" of --data). */
    public final Map<String, JSONObject> roles = new ConcurrentHashMap<>();
    /** The company's departments by id: {id, name} ("orgs" of --data). */
    public final Map<String, JSONObject> orgs = new ConcurrentHashMap<>();
    /** Each app's open scope by app id: {personIds, orgIds, roleIds} ("appAuths" of --data). */
    public final Map<String, JSONObject> appAuths = new ConcurrentHashMap<>();
    /** jsbridge2: the WeChat invoice cards by card id: {cardId, title, fee, ...} ("wxInvoices" of --data). */
    public final Map<String, JSONObject> wxInvoices = new ConcurrentHashMap<>();
    /**
     * Each light app's status by app id: {appName, managerId, expired, fromType, extraInfo, lastDay
     * (days left, for an app that expires soon), notified} ("appStatuses" of --data); an app without
     * one runs as usual.
     */
    public final Map<String, JSONObject> appStatuses = new ConcurrentHashMap<>();

    CoreApis(AppServer server) {
        // a group chat of the caller and the given people (type 2), kept among the chat's groups
        server.addApi("/xuntong/ecLite/convers/createGroup.action", call -> {
            String me = server.personId(call.user);
            if (me == null) {
                throw new AppServer.ApiError(401, "not signed in");
            }
            JSONArray others = new JSONArray(call.require("userIds"));
            java.util.Set<String> ids = new java.util.LinkedHashSet<>();
            ids.add(me);
            for (int i = 0; i < others.length(); i++) {
                ids.add(others.getString(i));
            }
            // an external group (groupClass "ext", contacts area) takes external contacts too
            String groupId = "g" + UUID.randomUUID() + ("ext".equals(call.params.get("groupClass")) ? "_ext" : "");
            server.chat.addGroup(groupId, 2, ids.toArray(new String[0]));
            JSONObject group = server.chat.groups.get(groupId);
            group.put("groupName", call.params.getOrDefault("groupName", ""));
            return group;
        });
        server.addCollection("roles", roles);
        server.addCollection("orgs", orgs);
        server.addCollection("appAuths", appAuths);
        server.addApi("/openaccess/company/getCompanyRoleTagByToken", call -> {
            server.signedInPerson(call);
            return new JSONArray(roles.values());
        });
        // the departments of the ids, in their order; unknown ids are left out
        server.addApi("/openaccess/company/getOrgDetail", call -> {
            server.signedInPerson(call);
            JSONArray ids = new JSONArray(call.require("orgIds"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < ids.length(); i++) {
                JSONObject org = orgs.get(ids.getString(i));
                if (org != null) {
                    found.put(org);
                }
            }
            return found;
        });
        // jsbridge2: all the company's departments, for the department picker
        server.addApi("/openaccess/company/getAllOrgs", call -> {
            server.signedInPerson(call);
            return new JSONArray(orgs.values());
        });
        // jsbridge2: the people of the roles given, users and other persons alike, by their "roleIds"
        server.addApi("/openaccess/company/getRolePersons", call -> {
            server.signedInPerson(call);
            JSONArray roleIds = new JSONArray(call.require("roleIds"));
            JSONArray found = new JSONArray();
            for (JSONObject person : server.allPersons()) {
                JSONArray roles = person.optJSONArray("roleIds");
                boolean inRole = false;
                for (int i = 0; roles != null && i < roles.length(); i++) {
                    for (int j = 0; j < roleIds.length(); j++) {
                        inRole |= roles.getString(i).equals(roleIds.getString(j));
                    }
                }
                if (inRole) {
                    found.put(person);
                }
            }
            return found;
        });
        // jsbridge2: the signed-in user leaves the company "eid" that they are in
        server.addApi("/openaccess/user/quitCompany", call -> {
            server.signedInPerson(call);
            JSONObject me = server.person(call.user);
            if (!call.require("eid").equals(me.optString("eid"))) {
                throw new AppServer.ApiError(400, "not in the company");
            }
            me.remove("eid");
            return new JSONObject();
        });
        // the signed-in user renames their company: its users sign in with the new name from now on
        server.addApi("/openaccess/company/rename", call -> {
            server.signedInPerson(call);
            String name = call.require("name");
            String eid = server.persons.computeIfAbsent(call.user, user -> new JSONObject()).optString("eid");
            for (Map.Entry<String, JSONObject> user : server.persons.entrySet()) {
                if (user.getKey().equals(call.user) || !eid.isEmpty() && eid.equals(user.getValue().optString("eid"))) {
                    user.getValue().put("companyName", name);
                }
            }
            return new JSONObject().put("name", name);
        });
        // jsbridge2: the invoices of the WeChat cards given, in their order; unknown cards are left out
        server.addCollection("wxInvoices", wxInvoices);
        server.addApi("/gateway/invoice/wx/getCards", call -> {
            server.signedInPerson(call);
            JSONArray cards = new JSONArray(call.require("cardList"));
            JSONArray found = new JSONArray();
            for (int i = 0; i < cards.length(); i++) {
                JSONObject invoice = wxInvoices.get(cards.getJSONObject(i).optString("cardId"));
                if (invoice != null) {
                    found.put(invoice);
                }
            }
            return found;
        });
        server.addCollection("appStatuses", appStatuses);
        // an app's status is asked before its page opens, signed in or not
        server.addApi("/openaccess/lightapp/appStatus", call -> {
            return appStatuses.getOrDefault(call.require("appId"), new JSONObject());
        });
        // a user reminded the app's admin to renew it, which the app's status tells from now on
        server.addApi("/openaccess/lightapp/remindAdmin", call -> {
            server.signedInPerson(call);
            JSONObject status = appStatuses.get(call.require("appId"));
            if (status != null) {
                status.put("notified", true);
            }
            return new JSONObject();
        });
        // an app that nobody was given keeps an empty scope
        server.addApi("/openaccess/lightapp/getOpenAppAuth", call -> {
            server.signedInPerson(call);
            return appAuths.getOrDefault(call.require("appId"), new JSONObject());
        });
    }
}
