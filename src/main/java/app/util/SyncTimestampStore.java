/*
 * Stores sync timestamps and pending-change group sets in SharedPreferences, plus a few per-person
 * and per-user values. Group and card entries are routed by id. An id ending in "_ext" goes to the
 * private file named by PREFS_NAME, and any other id goes to the user store's preferences, so a
 * given id always reads and writes the same place. Writes for "_ext" ids happen only while
 * AppPrefs.isExtEnabled() is true, whereas reads are never gated. The remaining methods pass fixed
 * keys directly to StoreProvider's person or user store, or to AppPrefs.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

import app.prefs.AppPrefs;
import app.prefs.StoreProvider;

public class SyncTimestampStore {

    /**
     * Serializes the read-copy-write of the pending set within this process, so two concurrent
     * adds or removes cannot overwrite each other's change.
     */
    private static final Object lock = new Object();

    private static final String PREFS_NAME = "yzj_im_ext_local_update_times";

    /**
     * These are key prefixes with the id appended, so each id gets its own entry; for example, id
     * "42" uses "l_card_ts_42".
     */
    private static final String PREF_LOCAL_UPDATE_TIME = "l_card_ts_";
    private static final String PREF_REMOTE_UPDATE_TIME = "r_card_ts_";

    private static final String PREF_LOCAL_MSG_CHG_TS = "local_msg_chg_ts_";
    private static final String PREF_REMOTE_MSG_CHG_TS = "remote_msg_chg_ts_";
    /**
     * A single key holds a set of group ids. Ext and non-ext groups each keep their own set,
     * because the two live in different preferences.
     */
    private static final String PREF_PENDING_MSG_CHG_GROUPS = "pending_msg_chg_groups";

    public static void addPendingMsgChangeGroup(Context context, @NonNull String groupId) {
        SharedPreferences prefs = getPrefs(context, groupId);
        synchronized (lock) {
            // Copies the stored set, because Android forbids modifying the set returned by
            // getStringSet.
            Set<String> submittedIds = new HashSet<String>(
                    prefs.getStringSet(PREF_PENDING_MSG_CHG_GROUPS, new HashSet<String>()));
            // add returns false for an id already present, in which case nothing is written.
            boolean submitted = submittedIds.add(groupId);
            // For "g_ext" with ext disabled, the set is read but never saved, so the id is not
            // recorded.
            if (submitted && isWritable(groupId)) {
                prefs.edit()
                        .putStringSet(PREF_PENDING_MSG_CHG_GROUPS, submittedIds)
                        .apply();
            }
        }
    }

    /**
     * Clears the entire "_ext" file, removing every ext-group timestamp and the ext pending set;
     * entries in the user store stay untouched.
     */
    public static void clearLocalUpdateTimes(Context context) {
        getLocalUpdateTimesPrefs(context).edit().clear().apply();
    }

    public static void removePendingMsgChangeGroup(Context context, @NonNull String groupId) {
        SharedPreferences prefs = getPrefs(context, groupId);
        synchronized (lock) {
            Set<String> submittedIds = new HashSet<String>(
                    prefs.getStringSet(PREF_PENDING_MSG_CHG_GROUPS, new HashSet<String>()));
            // Removing an id that is not in the set returns false and skips the write.
            boolean removed = submittedIds.remove(groupId);
            if (removed && isWritable(groupId)) {
                prefs.edit()
                        .putStringSet(PREF_PENDING_MSG_CHG_GROUPS, submittedIds)
                        .apply();
            }
        }
    }

    private static boolean isWritable(@NonNull String groupId) {
        // Only the "_ext" suffix decides the kind, and a null id throws here.
        boolean isExtGroup = groupId.endsWith("_ext");
        return canAccess(isExtGroup);
    }

    private static boolean canAccess(boolean isExtGroup) {
        // Non-ext ids are always writable; ext ids are writable only while ext is enabled.
        return AppPrefs.isExtEnabled() || !isExtGroup;
    }

    public static void setLocalMsgChangeTimestamp(Context context, @NonNull String groupId, long ts) {
        final String key = PREF_LOCAL_MSG_CHG_TS + groupId;
        // When the id is not writable the call does nothing, so a later get returns the previous
        // value or 0.
        if (isWritable(groupId)) {
            getPrefs(context, groupId).edit()
                    .putLong(key, ts)
                    .apply();
        }
    }


    public static long getLocalMsgChangeTimestamp(Context context, @NonNull String groupId) {
        final String key = PREF_LOCAL_MSG_CHG_TS + groupId;
        // Returns 0 when no value was stored for this group.
        return getPrefs(context, groupId).getLong(key, 0L);
    }

    public static void setRemoteMsgChangeTimestamp(Context context, String groupId, long ts) {
        final String key = PREF_REMOTE_MSG_CHG_TS + groupId;
        if (isWritable(groupId)) {
            getPrefs(context, groupId).edit()
                    .putLong(key, ts)
                    .apply();
        }
    }

    public static long getRemoteMsgChangeTimestamp(Context context, String groupId) {
        final String key = PREF_REMOTE_MSG_CHG_TS + groupId;
        return getPrefs(context, groupId).getLong(key, 0L);
    }

    private static SharedPreferences getLocalUpdateTimesPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Uses the same suffix rule as isWritable, so reads and gated writes for an id reach the same
     * preferences.
     */
    private static SharedPreferences getPrefs(Context context, @NonNull String groupId) {
        final boolean isExtGroup = groupId.endsWith("_ext");
        return getPrefsByExt(context, isExtGroup);
    }

    private static SharedPreferences getPrefsByExt(Context context, boolean isExtGroup) {
        if (isExtGroup) {
            return getLocalUpdateTimesPrefs(context);
        } else {
            return StoreProvider.userStore().getSharedPreferences();
        }
    }

    /**
     * 取两个关键字: 是否对外, 群记录
     *
     * @param context   the android context
     * @param isExtGroup 是否获取的是对外会话的待同步列表
     * @return 获取某一类信息的待同步群清单
     */
    public static Set<String> getPendingMsgChangeGroups(Context context, boolean isExtGroup) {
        // Returns null, not an empty set, when nothing was stored. Under Android's rule, callers
        // must not modify the returned set.
        return getPrefsByExt(context, isExtGroup).getStringSet(PREF_PENDING_MSG_CHG_GROUPS, null);
    }

    private static final String PREFS_CARD_CHANGE_LAST_UPDATE_TIME = "CardChangeLastUpdateTime";

    public static void setCardChangeLastUpdateTime(long timestamp) {
        StoreProvider.personStore().putLong(PREFS_CARD_CHANGE_LAST_UPDATE_TIME, timestamp);
    }

    public static long getCardChangeLastUpdateTime() {
        return StoreProvider.personStore().getLong(PREFS_CARD_CHANGE_LAST_UPDATE_TIME);
    }

    public static long getConcernRuleUpdateTime() {
        return StoreProvider.personStore().getLong("concernRuleUpdateTime");
    }

    public static void setConcernRuleUpdateTime(long timestamp) {
        StoreProvider.personStore().putLong("concernRuleUpdateTime", timestamp);
    }

    public static Set<String> getConcernPersonIds() {
        return StoreProvider.personStore().getStringSet("concernPersonIds");
    }

    public static void setConcernPersonIds(Set<String> value) {
        StoreProvider.personStore().putStringSet("concernPersonIds", value);
    }

    public static Set<String> getConcernGroupIds() {
        return StoreProvider.personStore().getStringSet("concernGroupIds");
    }

    public static void setConcernGroupIds(Set<String> value) {
        StoreProvider.personStore().putStringSet("concernGroupIds", value);
    }

    public static Set<String> getConcernExtIds() {
        // Ext ids live in the user store, while person ids and group ids go to the person store.
        return StoreProvider.userStore().getStringSet("concernExtIds");
    }

    public static void setConcernExtIds(Set<String> value) {
        StoreProvider.userStore().putStringSet("concernExtIds", value);
    }

    public static long getFirstLoginTs() {
        // A stored 0 counts as unset, so the first call stores the current time and later calls
        // return that same value.
        long ts = StoreProvider.personStore().getLong("FirstLoginTs");
        if (ts == 0) {
            ts = System.currentTimeMillis();
            StoreProvider.personStore().putLong("FirstLoginTs", ts);
        }
        return ts;
    }

    /**
     * Writes only while the value is still 0, so it never overwrites a time already set here or by
     * getFirstLoginTs.
     */
    public static void initFirstLoginTime(long time) {
        if (StoreProvider.personStore().getLong("FirstLoginTs") == 0) {
            StoreProvider.personStore().putLong("FirstLoginTs", time);
        }
    }

    public static int getGuessSoftKBHeight() {
        // Returns 0 when no height has been saved.
        return AppPrefs.getInstance().getInt("guessSoftKBHeight", 0);
    }

    public static void setGuessSoftKBHeight(int h) {
        AppPrefs.getInstance().putInt("guessSoftKBHeight", h);
    }

    /**
     * Uses the same routing and ext gating as the message timestamps, keyed by uid with the
     * "l_card_ts_" prefix.
     */
    public static void setLocalCardTimestamp(Context context, String uid, long timestamp) {
        final String key = PREF_LOCAL_UPDATE_TIME + uid;
        if (isWritable(uid)) {
            getPrefs(context, uid)
                    .edit()
                    .putLong(key, timestamp)
                    .apply();
        }
    }

    /**
     * The read is not gated, so an ext uid returns a previously stored value or 0 even while
     * writes are disabled.
     */
    public static long getLocalCardTimestamp(Context context, String uid) {
        final String key = PREF_LOCAL_UPDATE_TIME + uid;
        final SharedPreferences prefs = getPrefs(context, uid);
        return prefs.getLong(key, 0);
    }

    public static void setRemoteCardTimestamp(Context context, String uid, long timestamp) {
        final String key = PREF_REMOTE_UPDATE_TIME + uid;
        if (isWritable(uid)) {
            getPrefs(context, uid)
                    .edit()
                    .putLong(key, timestamp)
                    .apply();
        }
    }

    /**
     * Returns 0 for a uid with no remote card timestamp stored in its routed preferences.
     */
    public static long getRemoteCardTimestamp(Context context, String uid) {
        final String key = PREF_REMOTE_UPDATE_TIME + uid;
        final SharedPreferences prefs = getPrefs(context, uid);
        return prefs.getLong(key, 0);
    }

    public static void setPubAccSubscriptionChangeTime(long timestamp) {
        StoreProvider.personStore().putLong("PubAccSubscriptionChangeTs", timestamp);
    }

    public static long getPubAccSubscriptionChangeTime() {
        return StoreProvider.personStore().getLong("PubAccSubscriptionChangeTs");
    }

    public static int getRecentEmojisCount() {
        return StoreProvider.userStore().getInt("recentEmojisCount", 0);
    }

    public static void setRecentEmojisCount(int count) {
        StoreProvider.userStore().putInt("recentEmojisCount", count);
    }
}
