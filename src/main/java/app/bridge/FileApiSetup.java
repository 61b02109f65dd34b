package app.bridge;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets the file API's channels on the messenger (FileApi.*), or takes them away for a null api. */
public class FileApiSetup {

    public static void setUp(BinaryMessenger messenger, FileApiHelper.FileApi api) {
        PigeonChannels.setUp(messenger, "FileApi.isFileAvailable", api,
                (args, result) -> result.success(api.isFileAvailable((String) args.get(0))));
        PigeonChannels.setUp(messenger, "FileApi.getString", api,
                (args, result) -> result.success(api.getString((String) args.get(0))));
    }
}
