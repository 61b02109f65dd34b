package q9;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

import common.ResourceUtils;

/**
 * Debug URLs that replace an app's package (kept in the "debug_url" preferences: url under the app
 * id, its switch under appId + "_on").
 */
public class DebugUrlRegistry {

    /**
     * (enabled, url) for the app, or null when it has no debug URL.
     */
    public static Pair<Boolean, String> get(String appId) {
        SharedPreferences prefs = ResourceUtils.getContext().getSharedPreferences("debug_url", Context.MODE_PRIVATE);
        String url = prefs.getString(appId, null);
        return url == null ? null : new Pair<>(prefs.getBoolean(appId + "_on", false), url);
    }
}
