/*
 * Declares the preferences API the Flutter side calls through the PrefsApi channels; each getter
 * is handed the caller's default along with the key.
 */
package app.bridge;

import java.util.List;

/** The Flutter side's preferences API: values by key, each read with its default. */
public class PrefsApiHelper {

    public interface PrefsApi {
        Boolean getBool(String key, Boolean defaultValue);

        Boolean getInt(String key, Long defaultValue);

        Boolean getDouble(String key, Double defaultValue);

        String getString(String key, String defaultValue);

        List<String> getStringList(String key, List<String> defaultValue);

        /**
         * Each put method is answered with null once it returns, by the handlers in PrefsApiSetup.
         */
        void putBool(String key, Boolean value);

        void putInt(String key, Long value);

        void putDouble(String key, Double value);

        void putString(String key, String value);

        void putStringList(String key, List<String> value);
    }
}
