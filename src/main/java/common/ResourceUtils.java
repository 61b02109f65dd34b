package common;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import appcontext.AppContextHolder;

/**
 * Reads the app's resources without a Context at hand: strings, formatted strings, display
 * metrics, and a few null-safe checks the callers share.
 */
public class ResourceUtils {

    /**
     * The application context: the one the app hands to AppContextHolder at start (AppInitializer),
     * else the running process's.
     */
    @SuppressLint("PrivateApi")
    public static Context getContext() {
        if (AppContextHolder.getContext() != null) {
            return AppContextHolder.getContext();
        }
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : ((Context) app).getApplicationContext();
        } catch (Exception e) {
            Log.e("ResourceUtils", "no application context", e);
            return null;
        }
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static CharSequence getText(int resId) {
        return getContext().getText(resId);
    }

    public static String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    /**
     * The format string with another string resource as its argument.
     */
    public static String formatStringWithRes(int resId, int argResId) {
        return getString(resId, getString(argResId));
    }

    public static String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String format(int resId, Object... args) {
        return getString(resId, args);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    /**
     * What the stored device id is bound to: the app's package, so an id copied from another app's
     * files is not taken.
     */
    public static String getBindingId() {
        return getContext().getPackageName();
    }

    /**
     * Whether the system's location switch is on.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Maker, model and Android release, e.g. "Google Pixel 7 Android 14".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** The text on the clipboard, or null. */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isListEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    /**
     * An unchecked cast to whatever type the caller assigns to.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }

    /**
     * A serializable extra as the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T> T unwrap(Serializable object) {
        return (T) object;
    }

    public static void error(String msg) {
        Log.e("ResourceUtils", msg);
    }

    /** The app's installed version ("" when the manifest declares none). */
    public static class AppVersion {
        public static String getVersionName() {
            try {
                String name = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                return name == null ? "" : name;
            } catch (Exception e) {
                return "";
            }
        }
    }

    /** The screen's size. */
    public static class Screen {
        public static DisplayMetrics getMetrics() {
            return getDisplayMetrics();
        }
    }

    /** Whether the app's file storage can be written. */
    public static boolean isSdCardMounted() {
        java.io.File dir = getContext().getFilesDir();
        return dir != null && (dir.exists() || dir.mkdirs());
    }

    public static String generateId() {
        return java.util.UUID.randomUUID().toString();
    }

    /** Whether the path names an existing file. */
    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new java.io.File(path).isFile();
    }

    /** Whether the device has a connection now. */
    public static final class NetworkState {
        public static boolean isAvailable() {
            return support.NetworkStateUtils.isNetworkAvailable();
        }
    }
}
