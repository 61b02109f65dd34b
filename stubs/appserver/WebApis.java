package appserver;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server replacement's APIs of the web container and its JS bridge (jsbridge area): the
 * reports of light-app pages that failed.
 */
public final class WebApis {

    /** The reports of pages that failed with an HTTP error: {errorCode, appId, openId, description}. */
    public final List<JSONObject> errorReports = new CopyOnWriteArrayList<>();

    WebApis(AppServer server) {
        server.addApi("/openaccess/lightapp/errorReport", call -> {
            errorReports.add(new JSONObject(call.json.toString()));
            return null;
        });
    }
}
