/*
 * Each accessor goes through getInstance, which creates the store on its first call and reuses it
 * after. getBoolean, shouldShowTip and isFirstOpen all read an unset key as true, and their mark
 * methods write false, so a key marked done through one reads done through the others. The
 * remaining switches mostly default to false and are set to true. Strings, ints and longs default
 * to empty or zero.
 */
package app.prefs;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;

import util.SpStore;

/**
 * Settings of the app install, whoever is signed in, kept in the SpStore "melvenix_app".
 * One-time tips and first-time marks share one scheme: a key reads true until it is marked done.
 */
public class AppPrefs {

    private static SpStore store;

    public static SpStore getInstance() {
        if (store == null) {
            store = new SpStore("melvenix_app");
        }
        return store;
    }

    /** Writes every pending change to disk now. */
    public static void flush() {
        getInstance().edit().commit();
    }

    /**
     * An unknown key reads true: getBoolean("x") stays true until setFirstTimeDone("x") writes
     * false.
     */
    public static boolean getBoolean(String key) {
        return getInstance().getBoolean(key, true);
    }

    public static void setFirstTimeDone(String key) {
        getInstance().putBoolean(key, false);
    }

    public static boolean shouldShowTip(String key) {
        return getInstance().getBoolean(key, true);
    }

    public static void markTipShown(String key) {
        getInstance().putBoolean(key, false);
    }

    public static boolean isFirstOpen(String key) {
        return getInstance().getBoolean(key, true);
    }

    public static void markOpened(String key) {
        getInstance().putBoolean(key, false);
    }

    /** Developer switches: light apps open in the hybrid (offline package) container, or from their local page. */
    public static boolean isHybridModeEnabled() {
        return getInstance().getBoolean("hybrid_mode", false);
    }

    public static boolean isLocalAppEnabled() {
        return getInstance().getBoolean("local_app", false);
    }

    public static boolean shouldShowPrivacy() {
        // The privacy key follows the tip scheme: true until markPrivacyShown.
        return getInstance().getBoolean("privacy_tip", true);
    }

    public static void markPrivacyShown() {
        getInstance().putBoolean("privacy_tip", false);
    }

    public static boolean shouldShowBirthdayTip() {
        return getInstance().getBoolean("birthday_tip", true);
    }

    public static void setShowBirthdayTip(boolean show) {
        // Unlike the mark methods, this can write either value, so passing true shows the birthday
        // tip again.
        getInstance().putBoolean("birthday_tip", show);
    }

    public static boolean isCastConnectedTipShown() {
        // The polarity is reversed from the tip scheme: false until set, and true means already
        // shown.
        return getInstance().getBoolean("cast_connected_tip", false);
    }

    public static void setCastConnectedTipShown() {
        getInstance().putBoolean("cast_connected_tip", true);
    }

    public static void setMiuiPermissionPrompted() {
        getInstance().putBoolean("miui_permission_prompted", true);
    }

    /** Signed in once sign-in has stored a token. */
    public static boolean isLogin() {
        // A null or empty token counts as signed out.
        return !TextUtils.isEmpty(UserPrefs.getToken());
    }

    public static boolean isExtEnabled() {
        // These feature switches read as on until something stores false.
        return getInstance().getBoolean("ext_enabled", true);
    }

    public static boolean isPhoneReceiverEnabled() {
        return getInstance().getBoolean("phone_receiver_enabled", true);
    }

    public static boolean isFilePreviewEnabled() {
        return getInstance().getBoolean("file_preview_enabled", true);
    }

    public static int getDeviceMode() {
        // 0 when no mode has been stored.
        return getInstance().getInt("device_mode", 0);
    }

    public static void setDeviceFlag(boolean flag) {
        getInstance().putBoolean("device_flag", flag);
    }

    public static void setDeviceInfo(String info) {
        getInstance().putString("device_info", info);
    }

    public static String getAvatarConfig() {
        return getInstance().getString("avatar_config", "");
    }

    public static int getLocationType() {
        // 0 until saveLocationType stores a value.
        return getInstance().getInt("location_type", 0);
    }

    public static void saveLocationType(int type) {
        getInstance().putInt("location_type", type);
    }

    public static String getLastUploadUserId() {
        // The three log-name and user-id getters return an empty string until their setter has
        // run.
        return getInstance().getString("last_upload_user_id", "");
    }

    public static void setLastUploadUserId(String userId) {
        getInstance().putString("last_upload_user_id", userId);
    }

    public static String getLastImServiceLogName() {
        return getInstance().getString("last_im_service_log_name", "");
    }

    public static void setLastImServiceLogName(String name) {
        getInstance().putString("last_im_service_log_name", name);
    }

    public static String getLastYzjLogName() {
        return getInstance().getString("last_yzj_log_name", "");
    }

    public static void setLastYzjLogName(String name) {
        getInstance().putString("last_yzj_log_name", name);
    }

    /** The server time of the last log upload; getXlogUpdateTime reads it back. */
    public static void setUploadTime(long time) {
        getInstance().putLong("xlog_update_time", time);
    }

    public static long getXlogUpdateTime() {
        // 0 until setUploadTime has stored a time.
        return getInstance().getLong("xlog_update_time", 0L);
    }
}
