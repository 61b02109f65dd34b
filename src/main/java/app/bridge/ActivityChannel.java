/*
 * Connects the four task API methods to their channels. run and fetch answer only when the api
 * calls back, so the reply can come later; reply and clear answer null as soon as the api returns.
 */
package app.bridge;

import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets the task API's channels on the messenger (TaskApi.*), or takes them away for a null api. */
public class ActivityChannel {

    @SuppressWarnings("unchecked")
    public static void setUp(BinaryMessenger messenger, TaskApiHelper.TaskApi api) {
        // The second argument arrives as a map and is handed to run as it stands.
        PigeonChannels.setUp(messenger, "TaskApi.run", api,
                (args, result) -> api.run((String) args.get(0), (Map<String, Object>) args.get(1), result::success));
        PigeonChannels.setUp(messenger, "TaskApi.fetch", api,
                (args, result) -> api.fetch((String) args.get(0), result::success));
        PigeonChannels.setUp(messenger, "TaskApi.reply", api, (args, result) -> {
            api.reply((Map<String, Object>) args.get(0));
            result.success(null);
        });
        PigeonChannels.setUp(messenger, "TaskApi.clear", api, (args, result) -> {
            api.clear();
            result.success(null);
        });
    }
}
