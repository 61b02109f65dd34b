package com.galvonex.flutter_module;

import java.util.Map;

/** The Flutter side's native API: a message shown to the user, a log line at a level, an event. */
public class FltCommon {

    /** The levels by number, as the Flutter side counts them. */
    public enum LogLevel {
        dubug,
        warning,
        info,
        error,
        xlog
    }

    public interface NativeApi {
        void logMessage(String msg);

        void log(Long level, String tag, String msg);

        void trackEvent(String eventName, Map<String, String> label, Long value);
    }
}
