package app.bridge;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets the resource API's channels on the messenger (ResourceApi.*), or takes them away for a null api. */
public class ResourceApiSetup {

    public static void setUp(BinaryMessenger messenger, FlutterResourceChannel.ResourceApi api) {
        PigeonChannels.setUp(messenger, "ResourceApi.image", api,
                (args, result) -> result.success(api.image((String) args.get(0))));
        PigeonChannels.setUp(messenger, "ResourceApi.file", api,
                (args, result) -> result.success(api.file((String) args.get(0))));
    }
}
