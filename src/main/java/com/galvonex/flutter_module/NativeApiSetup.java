/*
 * Registers three named channels on the messenger, one for each NativeApi method. Each handler
 * takes its positional arguments from the incoming list, calls the api, then replies success with
 * null.
 */
package com.galvonex.flutter_module;

import java.util.Map;

import app.bridge.PigeonChannels;
import io.flutter.plugin.common.BinaryMessenger;

/** Sets the native API's channels on the messenger (NativeApi.*), or takes them away for a null api. */
public class NativeApiSetup {

    @SuppressWarnings("unchecked")
    public static void setUp(BinaryMessenger messenger, FltCommon.NativeApi api) {
        PigeonChannels.setUp(messenger, "NativeApi.logMessage", api, (args, result) -> {
            api.logMessage((String) args.get(0));
            result.success(null);
        });
        PigeonChannels.setUp(messenger, "NativeApi.log", api, (args, result) -> {
            // Arguments arrive as level, tag, message, the same order as NativeApi.log's
            // parameters.
            api.log(PigeonChannels.toLong(args.get(0)), (String) args.get(1), (String) args.get(2));
            result.success(null);
        });
        PigeonChannels.setUp(messenger, "NativeApi.trackEvent", api, (args, result) -> {
            // This cast of the label map is unchecked, which is why setUp carries the warning
            // suppression.
            api.trackEvent((String) args.get(0), (Map<String, String>) args.get(1), PigeonChannels.toLong(args.get(2)));
            result.success(null);
        });
    }
}
