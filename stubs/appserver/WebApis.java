package appserver;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The server replacement's APIs of the web container and its JS bridge (jsbridge area): the
 * reports of light-app pages that failed, each company network's administrators, the person
 * of an open id, and the QR code read from a photo.
 */
public final class WebApis {

    /** The reports of pages that failed with an HTTP error: {errorCode, appId, openId, description}. */
    public final List<JSONObject> errorReports = new CopyOnWriteArrayList<>();

    /** Each company network's administrators by network id: {adminOpenIds: "o1,o2"} ("networkAdmins" of --data). */
    public final Map<String, JSONObject> networkAdmins = new ConcurrentHashMap<>();

    /** The light apps that take on each action, by action: {undertakers: [{appId, name, extras}]} ("undertakers" of --data). */
    public final Map<String, JSONObject> undertakers = new ConcurrentHashMap<>();

    WebApis(AppServer server) {
        server.addCollection("networkAdmins", networkAdmins);
        server.addCollection("undertakers", undertakers);
        // jsbridge: the apps that take on an action; none for an action nobody takes on
        server.addApi("/openaccess/lightapp/getActionUndertakers", call ->
                undertakers.getOrDefault(call.require("action"), new JSONObject().put("undertakers", new org.json.JSONArray())));
        // a network that nobody administers answers no ids
        // the person whose open id (else person id) it is; none answers null
        server.addApi("/openaccess/user/getPersonByOpenId", call -> {
            String openId = call.require("openId");
            for (JSONObject person : server.allPersons()) {
                if (openId.equals(person.optString("openId", person.optString("id")))) {
                    return person;
                }
            }
            return null;
        });
        // jsbridge3: a light app's ticket for the signed-in user ("validate"), kept with the tickets the app's APIs take
        server.addApi("/openaccess/lightapp/getTicket", call -> {
            if (call.user == null) {
                throw new AppServer.ApiError(401, "not signed in");
            }
            String ticket = java.util.UUID.randomUUID().toString();
            server.attend.tickets.put(ticket, new JSONObject().put("user", call.user).put("appId", call.require("appId")));
            return new JSONObject().put("ticket", ticket);
        });
        server.addApi("/openaccess/company/getAdminOpenIds", call ->
                networkAdmins.getOrDefault(call.params.getOrDefault("networkId", ""), new JSONObject().put("adminOpenIds", "")));
        server.addApi("/openaccess/lightapp/errorReport", call -> {
            errorReports.add(new JSONObject(call.json.toString()));
            return null;
        });
        // jsbridge2: the text of the QR code in an uploaded photo
        server.addApi("/qrapi/recognize", call -> {
            if (call.files.isEmpty()) {
                throw new AppServer.ApiError(400, "missing file");
            }
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(call.files.get(0).content));
            if (image == null) {
                throw new AppServer.ApiError(400, "not a picture");
            }
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
            } catch (ReaderException e) {
                throw new AppServer.ApiError(404, "no QR code");
            }
        });
    }
}
