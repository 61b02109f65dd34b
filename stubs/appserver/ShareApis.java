package appserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sharing area of the server replacement (rest): short links to long URLs, each user's business
 * card (`nameCards` in --data, by user: {name, company_name, department, jobTitle, defaultPhone,
 * customRemarks: [{type, name, value}]}) and the user's external-friend settings as set through the
 * contacts' setExtProfile (others may add a user who set nothing).
 */
public final class ShareApis {

    /** By code: the long URL. */
    public final Map<String, String> shortLinks = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> nameCards = new ConcurrentHashMap<>();

    ShareApis(AppServer server) {
        server.addCollection("nameCards", nameCards);
        server.addApi("/openaccess/shortlink/generate", call -> {
            String code = UUID.randomUUID().toString().substring(0, 8);
            shortLinks.put(code, call.require("url"));
            return System.getProperty("app.server") + "/s/" + code;
        });
        server.addApi("/openaccess/user/getCustomCardInfo", call -> nameCards.get(ContactsApis.signedIn(call)));
        server.addApi("/xuntong/ecLite/convers/user/getExtProfile.action", call ->
                server.contacts.extProfiles.getOrDefault(ContactsApis.signedIn(call), new JSONObject().put("canAdd", true)));
    }
}
