package app.bridge;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets the store API's channels on the messenger (DbApi.*), or takes them away for a null api. */
public class DbApiSetup {

    public static void setUp(BinaryMessenger messenger, DbApiHelper.DbApi api) {
        PigeonChannels.setUp(messenger, "DbApi.fetchFiles", api,
                (args, result) -> result.success(api.fetchFiles((String) args.get(0))));
        PigeonChannels.setUp(messenger, "DbApi.getAppInfo", api,
                (args, result) -> result.success(api.getAppInfo((String) args.get(0))));
        PigeonChannels.setUp(messenger, "DbApi.saveFileInfo", api, (args, result) -> {
            api.saveFileInfo((String) args.get(0));
            result.success(null);
        });
    }
}
