package webcore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The web core settings: which core is preferred (X5 or the system WebView), whether the web
 * container shows its debug panel, and the pages' cookie and link switches. Set on the web
 * settings screen.
 */
public class WebCookieManager {
    private static final WebCookieManager INSTANCE = new WebCookieManager();
    private SharedPreferences prefs;

    public static WebCookieManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.prefs = context.getApplicationContext().getSharedPreferences("web_core", Context.MODE_PRIVATE);
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            init(common.ResourceUtils.getContext());
        }
        return prefs;
    }

    public boolean isDebugEnabled() {
        return prefs().getBoolean("debug", false);
    }

    public void setDebugEnabled(boolean enabled) {
        prefs().edit().putBoolean("debug", enabled).apply();
    }

    public boolean isX5Preferred() {
        return prefs().getBoolean("x5", false);
    }

    public void setX5Preferred(boolean preferred) {
        prefs().edit().putBoolean("x5", preferred).apply();
    }

    /** Whether a page's media waits for a tap before it plays. */
    public boolean requiresMediaUserGesture() {
        return prefs().getBoolean("media_gesture", true);
    }

    /** Whether pages get the signed-in user's cookie when they finish loading. */
    public boolean isEnabled() {
        return prefs().getBoolean("inject", true);
    }

    /** The same for the app that has a switch of its own. */
    public boolean isExtendedEnabled() {
        return prefs().getBoolean("inject_extended", false);
    }

    /** Whether a page's link of another scheme than http may open another app. */
    public boolean isSchemeAllowed(String scheme) {
        return scheme != null && prefs().getBoolean("scheme_" + scheme, true);
    }

    /** Drops the cookies of every page. */
    public void clearCookies() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
