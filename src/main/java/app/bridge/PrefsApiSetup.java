/*
 * Connects the ten preferences methods to their channels. Getters answer with the api's value; put
 * methods call the api and then answer null. Numbers are converted on the way in, because a Dart
 * number may not arrive as the Java type the api takes.
 */
package app.bridge;

import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;

/** Sets the preferences API's channels on the messenger (PrefsApi.*), or takes them away for a null api. */
public class PrefsApiSetup {

    @SuppressWarnings("unchecked")
    public static void setUp(BinaryMessenger messenger, PrefsApiHelper.PrefsApi api) {
        PigeonChannels.setUp(messenger, "PrefsApi.getBool", api,
                (args, result) -> result.success(api.getBool((String) args.get(0), (Boolean) args.get(1))));
        // toLong takes an Integer or a Long, so a small Dart int such as 5, which arrives as an
        // Integer, becomes 5L; a null default stays null.
        PigeonChannels.setUp(messenger, "PrefsApi.getInt", api,
                (args, result) -> result.success(api.getInt((String) args.get(0), PigeonChannels.toLong(args.get(1)))));
        // The default is widened through Number; a null default throws here, which PigeonChannels
        // catches and answers as an error list.
        PigeonChannels.setUp(messenger, "PrefsApi.getDouble", api,
                (args, result) -> result.success(api.getDouble((String) args.get(0), ((Number) args.get(1)).doubleValue())));
        PigeonChannels.setUp(messenger, "PrefsApi.getString", api,
                (args, result) -> result.success(api.getString((String) args.get(0), (String) args.get(1))));
        PigeonChannels.setUp(messenger, "PrefsApi.getStringList", api,
                (args, result) -> result.success(api.getStringList((String) args.get(0), (List<String>) args.get(1))));
        PigeonChannels.setUp(messenger, "PrefsApi.putBool", api, (args, result) -> {
            api.putBool((String) args.get(0), (Boolean) args.get(1));
            result.success(null);
        });
        PigeonChannels.setUp(messenger, "PrefsApi.putInt", api, (args, result) -> {
            // Same conversion as getInt, so the value is handed to the api as a Long.
            api.putInt((String) args.get(0), PigeonChannels.toLong(args.get(1)));
            result.success(null);
        });
        PigeonChannels.setUp(messenger, "PrefsApi.putDouble", api, (args, result) -> {
            api.putDouble((String) args.get(0), ((Number) args.get(1)).doubleValue());
            result.success(null);
        });
        PigeonChannels.setUp(messenger, "PrefsApi.putString", api, (args, result) -> {
            api.putString((String) args.get(0), (String) args.get(1));
            result.success(null);
        });
        PigeonChannels.setUp(messenger, "PrefsApi.putStringList", api, (args, result) -> {
            api.putStringList((String) args.get(0), (List<String>) args.get(1));
            result.success(null);
        });
    }
}
