package appcontext;

import android.content.Context;
import android.net.Uri;

/**
 * The application context and the app-wide notice defaults, set once at start (AppInitializer,
 * MelvenixApplication) and read by code that has no context of its own.
 */
public class AppContextHolder {

    private static Context context;
    private static String defaultAvatar;
    private static boolean customNoticeSound;
    private static Uri noticeSoundUri;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static android.app.Application getApplication() {
        return (android.app.Application) context.getApplicationContext();
    }

    public static void setDefaultAvatar(String defaultAvatar) {
        AppContextHolder.defaultAvatar = defaultAvatar;
    }

    public static void setCustomNoticeSound(boolean customNoticeSound) {
        AppContextHolder.customNoticeSound = customNoticeSound;
    }

    public static void setNoticeSoundUri(Uri noticeSoundUri) {
        AppContextHolder.noticeSoundUri = noticeSoundUri;
    }

    /**
     * The server's base URL (scheme and host).
     */
    public static String getBaseUrl() {
        return com.melvenix.android.util.UrlUtils.buildUrl("");
    }

    /**
     * The activity in the foreground, or null.
     */
    public static android.app.Activity getCurrentActivity() {
        return com.galvonex.utils.ForegroundMonitor.getInstance().getCurrentActivity();
    }
}
