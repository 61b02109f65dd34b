/*
 * Connects the five settings API getters to their channels; each handler answers at once with what
 * the api returns, wrapped by PigeonChannels in a one-element list.
 */
package app.bridge;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets the settings API's channels on the messenger (ConfigApi.*), or takes them away for a null api. */
public class ConfigApiSetup {

    public static void setUp(BinaryMessenger messenger, ConfigApiHelper.ConfigApi api) {
        // The Flutter side sends the default along with the feature name, so the api decides when
        // to fall back to it.
        PigeonChannels.setUp(messenger, "ConfigApi.getRuntimeBoolConfig", api,
                (args, result) -> result.success(api.getRuntimeBoolConfig((String) args.get(0), (Boolean) args.get(1))));
        PigeonChannels.setUp(messenger, "ConfigApi.getBuildBoolConfig", api,
                (args, result) -> result.success(api.getBuildBoolConfig((String) args.get(0), (Boolean) args.get(1))));
        PigeonChannels.setUp(messenger, "ConfigApi.getStringConfig", api,
                (args, result) -> result.success(api.getStringConfig((String) args.get(0), (String) args.get(1))));
        // AppConfig and HeaderConfig are maps, so they cross the channel as their key-value pairs.
        PigeonChannels.setUp(messenger, "ConfigApi.getAppConfig", api,
                (args, result) -> result.success(api.getAppConfig()));
        PigeonChannels.setUp(messenger, "ConfigApi.getHeaderConfig", api,
                (args, result) -> result.success(api.getHeaderConfig()));
    }
}
