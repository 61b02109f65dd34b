/*
 * Connects the three request handler methods to their channels, wrapping each incoming argument
 * map in Request or DownloadRequest so the handler reads its fields through getters.
 */
package app.bridge;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets the request API's channels on the messenger (RequestHandler.*), or takes them away for a null handler. */
public class FlutterRequestsSetup {

    @SuppressWarnings("unchecked")
    public static void setUp(BinaryMessenger messenger, FlutterRequests.RequestHandler api) {
        // result::success is the callback, so the Flutter side gets the Response only when the
        // handler calls it, after the request ends.
        PigeonChannels.setUp(messenger, "RequestHandler.sendRequest2", api, (args, result) ->
                api.sendRequest2(new FlutterRequests.Request((Map<String, Object>) args.get(0)), result::success));
        PigeonChannels.setUp(messenger, "RequestHandler.downloadFile", api, (args, result) ->
                api.downloadFile(new FlutterRequests.DownloadRequest((Map<String, Object>) args.get(0)), result::success));
        PigeonChannels.setUp(messenger, "RequestHandler.isRequestCancelled", api,
                (args, result) -> result.success(api.isRequestCancelled((String) args.get(0))));
    }
}
