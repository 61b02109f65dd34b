/*
 * Static accessors over one SpStore, made on the first call to store() and reused after that; each
 * getter and setter reads or writes a single key. Getters fall back to "" for text, false for
 * flags and 0 for numbers, except enablePhoneReceiver, which defaults to true. getNetworkId alone
 * reads Me instead of the store.
 */
package com.melvenix.android.data.prefs;

import util.SpStore;

/**
 * The signed-in user's settings and sync timestamps, kept in the SpStore "melvenix_user".
 * Timestamps that the server sends as text are kept as text; the others are milliseconds.
 */
public class UserPrefs {

    private static SpStore store;

    /**
     * Created on first use, so no SpStore is built until a preference is read or written.
     */
    private static SpStore store() {
        if (store == null) {
            store = new SpStore("melvenix_user");
        }
        return store;
    }

    /**
     * Returns "" when nothing was saved, so callers test for an empty string to tell that no token
     * is kept.
     */
    public static String getToken() {
        return store().getString("token", "");
    }

    public static String getTokenSecret() {
        return store().getString("tokenSecret", "");
    }

    /**
     * Writes the token and its secret under two keys in one call, so the pair is set together.
     */
    public static void setToken(String token, String tokenSecret) {
        store().putString("token", token);
        store().putString("tokenSecret", tokenSecret);
    }

    /** The signed-in user's record, as sign-in got it (JSON), or "". */
    public static String getMe() {
        return store().getString("me", "");
    }

    /**
     * Stores the text as given; getMe returns it unparsed.
     */
    public static void setMe(String userJson) {
        store().putString("me", userJson);
    }

    /** The user's current company: the eid that sign-in and a company switch give Me. */
    public static String getNetworkId() {
        // Not kept in this store: the value follows Me's open_eid, so it changes whenever Me does,
        // with no write here.
        return com.dornemex.eas.eclite.model.Me.get().open_eid;
    }

    public static String getWbUserId() {
        return store().getString("wbUserId", "");
    }

    public static boolean isAdmin() {
        return store().getBoolean("isAdmin", false);
    }

    public static boolean isPersonalSpace() {
        return store().getBoolean("isPersonalSpace", false);
    }

    public static String getCurrentCompanyLogo() {
        return store().getString("currentCompanyLogo", "");
    }

    public static String getContactJson() {
        return store().getString("contactJson", "");
    }

    public static void setCurrentGroupId(String groupId) {
        store().putString("currentGroupId", groupId);
    }

    /**
     * The setter's argument is named canAdd, but both methods use the key userExtProfile, which
     * reads false until set.
     */
    public static boolean getUserExtProfile() {
        return store().getBoolean("userExtProfile", false);
    }

    public static void setUserExtProfile(boolean canAdd) {
        store().putBoolean("userExtProfile", canAdd);
    }

    public static boolean getAddExtPersonNeedSendVerify() {
        return store().getBoolean("addExtPersonNeedSendVerify", false);
    }

    /**
     * Server timestamps kept as text read "" until the first one is stored.
     */
    public static String getExitExtGroupsLastUpdateTime() {
        return store().getString("exitExtGroupsLastUpdateTime", "");
    }

    public static void setExitExtGroupsLastUpdateTime(String time) {
        store().putString("exitExtGroupsLastUpdateTime", time);
    }

    public static String getExitGroupsLastUpdateTime() {
        return store().getString("exitGroupsLastUpdateTime", "");
    }

    public static void setExitGroupsLastUpdateTime(String time) {
        store().putString("exitGroupsLastUpdateTime", time);
    }

    public static String getExtMsgLastReadUpdateTime() {
        return store().getString("extMsgLastReadUpdateTime", "");
    }

    public static void setExtMsgLastReadUpdateTime(String time) {
        store().putString("extMsgLastReadUpdateTime", time);
    }

    public static String getMCloudParamLastUpdateTime() {
        return store().getString("mCloudParamLastUpdateTime", "");
    }

    public static void setMCloudParamLastUpdateTime(String time) {
        store().putString("mCloudParamLastUpdateTime", time);
    }

    public static String getAddressBookUpdateTime() {
        return store().getString("addressBookUpdateTime", "");
    }

    public static void setAddressBookUpdateTime(String time) {
        store().putString("addressBookUpdateTime", time);
    }

    public static String getExtGroupLastUpdateTime() {
        return store().getString("extGroupLastUpdateTime", "");
    }

    /**
     * Millisecond timestamps read 0 until first set.
     */
    public static long getLocalExtGroupUserChangeTs() {
        return store().getLong("localExtGroupUserChangeTs", 0L);
    }

    public static void setLocalExtGroupUserChangeTs(long ts) {
        store().putLong("localExtGroupUserChangeTs", ts);
    }

    public static long getRecommendExtFriendUpdateTime() {
        return store().getLong("recommendExtFriendUpdateTime", 0L);
    }

    public static void setRecommendExtFriendUpdateTime(long time) {
        store().putLong("recommendExtFriendUpdateTime", time);
    }

    /**
     * These counts are only written in this class; it has no getter for them.
     */
    public static void setRecommendExtFriendCount(int count) {
        store().putInt("recommendExtFriendCount", count);
    }

    public static void setExtFriendViewExtFriendCount(int count) {
        store().putInt("extFriendViewExtFriendCount", count);
    }

    public static long getUserCheckInConfigUpdateTime() {
        return store().getLong("userCheckInConfigUpdateTime", 0L);
    }

    public static void setUserCheckInConfigUpdateTime(long time) {
        store().putLong("userCheckInConfigUpdateTime", time);
    }

    /**
     * Only a setter exists here; the flag is stored beside the check-in config update time.
     */
    public static void setUserCheckInConfigUpdateFromMsgCmd(boolean fromMsgCmd) {
        store().putBoolean("userCheckInConfigUpdateFromMsgCmd", fromMsgCmd);
    }

    public static long getStatusLastUpdateTime() {
        return store().getLong("statusLastUpdateTime", 0L);
    }

    public static void setStatusLastUpdateTime(long time) {
        store().putLong("statusLastUpdateTime", time);
    }

    /**
     * Only read in this class; 0 until the key is written.
     */
    public static long getLocalClearMediaCacheTs() {
        return store().getLong("localClearMediaCacheTs", 0L);
    }

    public static boolean isEnableAutoUploadScreenshot() {
        return store().getBoolean("enableAutoUploadScreenshot", false);
    }

    public static void saveEnableAutoUploadScreenShot(boolean enable) {
        store().putBoolean("enableAutoUploadScreenshot", enable);
    }

    public static boolean isAutoUploadScreenShotTip() {
        return store().getBoolean("autoUploadScreenShotTip", false);
    }

    public static void saveAutoUploadScreenShotTip(boolean shown) {
        store().putBoolean("autoUploadScreenShotTip", shown);
    }

    public static boolean isGestureLongPressEnabled() {
        return store().getBoolean("gestureLongPressEnabled", false);
    }

    /**
     * The one flag defaulting to true: it reads true until false is stored.
     */
    public static boolean isEnablePhoneReceiver() {
        return store().getBoolean("enablePhoneReceiver", true);
    }

    /**
     * days -1 turns the expiry tip of that app off.
     */
    public static void setExpireTipDays(String appId, int days) {
        // One key per app, e.g. appId "a1" uses expireTipDays_a1.
        store().putInt("expireTipDays_" + appId, days);
    }

    public static int getExpireTipDays(String appId) {
        // An app never set reads 0, not -1.
        return store().getInt("expireTipDays_" + appId, 0);
    }

    public static void setTodoDoneVisible(boolean visible) {
        store().putBoolean("todoDoneVisible", visible);
    }

    /**
     * Kept as given; getLogTag returns "" before the first save.
     */
    public static void saveLogTag(String tag) {
        store().putString("logTag", tag);
    }

    public static String getLogTag() {
        return store().getString("logTag", "");
    }
}
