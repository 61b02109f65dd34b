package parser;

import com.galvonex.config.FeatureConfigsManager;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Hands the feature switches and values of the team's server config to FeatureConfigsManager.
 */
public class ConfigParser {

    public static void parse(JSONObject config) {
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = config.opt(key);
            if (!(value instanceof JSONObject) && value != null && value != JSONObject.NULL) {
                FeatureConfigsManager.getInstance().put(key, String.valueOf(value));
            }
        }
    }

    /** The sub-app id that the team's config gives the light app ("subAppId." + appId), else the default. */
    public static String getSubAppId(String appId, String defaultValue) {
        return FeatureConfigsManager.getInstance().getString("subAppId." + appId, defaultValue);
    }
}
