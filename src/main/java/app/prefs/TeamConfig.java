/*
 * Holds team-scoped settings in one SpStore per team, named from the team id, and exposes typed
 * getters and setters over it. Every accessor goes through openStore, which reuses the open store
 * until switchTeam supplies a different id, so switchTeam must run before reads or writes meant
 * for a given team. applyServerConfig copies a server JSON object into the store key by key,
 * writing defaults for absent keys, and then passes the object to other parsers. Many keys are
 * prefixed with the current user's id, which keeps per-user values apart within one team's store;
 * those methods need Me.get() to return a user. A few methods use AccountService, CloudConfig or
 * FeatureConfigsManager instead of the team store.
 */
package app.prefs;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import util.SpStore;
import common.StringUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.delegate.DelegateHelper;

import config.CloudConfig;
import parser.ConfigParser;

import org.json.JSONObject;

public class TeamConfig {

    /**
     * Id of the team whose store is open. It stays empty until switchTeam passes another id, and
     * clearAll does nothing while it is empty.
     */
    private static String teamId = "";
    /**
     * Cached store for teamId; it is replaced whenever openStore sees a new id.
     */
    private static SpStore store;

    /**
     * Writes the int under the same name, so a key absent from obj stores defVal; for example, a
     * missing cloudLab stores 1.
     */
    private static void applyIntConfig(String name, int defVal, JSONObject obj) throws Exception {
        int val = obj.optInt(name, defVal);
        setIntSetting(name, val);
    }

    /**
     * Stores the nested object's JSON text. If the key is absent or holds something other than a
     * JSON object, defVal is stored instead, so domains and hybrid fall back to an empty object.
     */
    private static void applyJsonConfig(String name, String defVal, JSONObject obj) throws Exception {
        JSONObject val = obj.optJSONObject(name);
        String jsonString = (val != null ? val.toString() : defVal);
        setStringSetting(name, jsonString);
    }

    /**
     * A missing key stores defVal over any earlier value; for example, a missing contactStyle
     * stores A. Non-string values are stored as their string form, so a number 1 becomes the text
     * 1.
     */
    private static void applyStringConfig(String name, String defVal, JSONObject obj) throws Exception {
        String val = obj.optString(name, defVal);
        setStringSetting(name, val);
    }

    /**
     * Clears forceTopGroupId when a non-empty new account differs from the stored one, or when
     * none was stored. This must run before forceTopPubAcc is overwritten, as applyServerConfig
     * does, or the comparison would see the new value. An empty argument leaves everything
     * unchanged.
     */
    public static void clearForceTopGroupIfChanged(String forceTopPubAcc) {
        if(TextUtils.isEmpty(forceTopPubAcc)) {
            return;
        }
        String previousForceTopPubAcc = getForceTopPubAcc();
        if(TextUtils.isEmpty(previousForceTopPubAcc) || !TextUtils.equals(previousForceTopPubAcc, forceTopPubAcc)) {
            openStore(teamId).putString("forceTopGroupId", "");
        }
    }

    public static Boolean getBooleanSetting(String key, boolean defaultValue) {
        return openStore(teamId).getBoolean(key, defaultValue);
    }

    /**
     * Stored as a string, unlike the four-hour timestamp; empty when never set.
     */
    public static String getCommonAdsLastUpdateTimeFromEveryDay() {
        return openStore(teamId).getString("CommonAdsLastUpdateTimeFromEveryDay_1", "");
    }

    /**
     * Time of the last four-hourly ad refresh, or 0 when it was never set.
     */
    public static long getCommonAdsLastUpdateTimeFromEvery4Hours() {
        return openStore(teamId).getLong("CommonAdsLastUpdateTimeFromEvery4Hours", 0L).longValue();
    }

    public static int getIntSetting(String key) {
        return openStore(teamId).getInt(key);
    }

    public static long getLongSetting(String key) {
        return openStore(teamId).getLong(key);
    }

    /**
     * Returns a boxed Long and takes a caller default, which getLongSetting does not.
     */
    public static Long getLongSettingOrDefault(String key, long defVal) {
        return openStore(teamId).getLong(key, defVal);
    }

    public static String getStringSetting(String key) {
        return openStore(teamId).getString(key);
    }

    /**
     * Creates a new store only when none exists or the given id differs from the static teamId.
     * The id is saved before the store is built, so later calls that pass teamId reuse the store.
     * Every other method passes the static teamId, so only switchTeam can change the team.
     */
    private static SpStore openStore(@NonNull String teamId) {
        if (store == null || !TeamConfig.teamId.equals(teamId)) {
            TeamConfig.teamId = teamId;
            store = new SpStore("yzj_team_" + TeamConfig.teamId);
        }
        return store;
    }

    /**
     * Whether the workbench page shows its card notice (the home title bar marks it).
     */
    public static void setCardNotifyShowing(boolean showing) {
        setBooleanSetting("cardNotifyShowing", showing);
    }

    /**
     * Whether the team uses the routed (new) app centre.
     */
    public static boolean isNewAppCenter() {
        return getBooleanSetting("isNewAppCenter", false);
    }

    public static void setBooleanSetting(String key, boolean val) {
        openStore(teamId).putBoolean(key, val);
    }

    public static void setIntSetting(String key, int val) {
        openStore(teamId).putInt(key, val);
    }

    public static void setLongSetting(String key, long val) {
        openStore(teamId).putLong(key, val);
    }

    public static void setStringSetting(String key, String val) {
        openStore(teamId).putString(key, val);
    }

    /**
     * Returns at once on null. Otherwise the keys are written in order into the current team's
     * store, each with its own default when absent, and the whole object then goes to ConfigParser
     * and DelegateHelper.
     */
    public static void applyServerConfig(JSONObject object) throws Exception {
        if (object == null) {
            return;
        }

        applyStringConfig("V8_CRM_UserExtId", null, object);
        applyStringConfig("invitation", "1", object);
        applyStringConfig("isInviteApprove", "1", object);
        applyStringConfig("contactStyle", "A", object);
        applyStringConfig("enterVerified", "0", object);
        applyStringConfig("takeScreenshotEnable", "0", object);
        applyStringConfig("appcenterType3", "0", object);
        applyStringConfig("appcenterType2", "0", object);
        applyStringConfig("appTabName", "", object);
        applyStringConfig("tribeAppType", "0", object);
        applyIntConfig("isShowColleagueTab", 0, object);
        applyIntConfig("isShowAnonymousSpace", 0, object);
        applyStringConfig("withdrawDuration", "", object);
        applyIntConfig("upgradleType", 0, object);
        applyIntConfig("showCamcard", 0, object);

        applyStringConfig("secretOrg", "0", object);
        applyStringConfig("isNewSplash", "0", object);
        applyStringConfig("OrganizationalStructureSort", "0", object);
        // Mirrors isNewSplash under isShowNewSplash, which getShowNewSplash reads, using the same
        // default 0 as the line above.
        setShowNewSplash(object.optString("isNewSplash", "0"));
        applyStringConfig("multiLanguageEnable", "0", object);
        applyStringConfig("showDeptGroup", "0", object);

        // Runs before the next line so that it compares the incoming value with the one still
        // stored.
        clearForceTopGroupIfChanged(object.optString("forceTopPubAcc"));
        applyStringConfig("forceTopPubAcc", "", object);
        applyIntConfig("addressCustomerEnabled", 0, object);
        applyIntConfig("isLocationReporting", 1, object);
        applyIntConfig("cloudLab", 1, object);
        applyIntConfig("company_value_guidance", 0, object);
        applyIntConfig("autoUploadLog", 0, object);

        applyIntConfig("prePullMsg", 0, object);
        applyIntConfig("useMars", 1, object);
        applyIntConfig("newStatusSetting", 0, object);
        applyIntConfig("takePhotoType", 1, object);
        applyIntConfig("isGroupSearch", 0, object);
        applyIntConfig("newContactSelectedStyle", 0, object);
        applyStringConfig("allowHidePhoneUserCall", "0", object);
        applyIntConfig("userInfoMedalNewPosition", 0, object);
        applyIntConfig("filePreview", 0, object);
        applyIntConfig("isOpenHrSyncOver", 0, object);
        applyIntConfig("attendancenew", 0, object);
        applyIntConfig("enableDelSignRecord", 0, object);
        applyIntConfig("isOpenElbs", 0, object);
        applyIntConfig("isTranslationEnable", 0, object);
        applyIntConfig("h5InputAccept", 1, object);

        applyIntConfig("isNewWorkflow", 0, object);
        applyIntConfig("msgListTypeNewest", 0, object);

        applyIntConfig("XiaoYunAssistantGroup", 0, object);
        applyStringConfig("overseasNodeDomain", "", object);//多地域域名
        applyIntConfig("queryApprovalByTitle", 0, object);//审批搜索是否根据标题搜索
        applyIntConfig("newFavourite", 0, object);//是否开启新收藏
        applyIntConfig("isFlutterAbout", 0, object);//是否使用flutter关于页
        applyIntConfig("isFlutterFileDetail", 0, object);//是否使用flutter文件详情
        applyIntConfig("oldSignVisibleCanClock", 0, object);

        // Receives the same object after the flat keys have been stored.
        ConfigParser.parse(object);
        applyJsonConfig("domains", "{}", object);
        applyJsonConfig("hybrid", "{}", object);
        DelegateHelper.INSTANCE.parseGrayParams(object);
    }

    /**
     * Skipped while teamId is empty, so no store is opened just to be cleared. Otherwise every key
     * of the current team is removed, per-user keys included.
     */
    public static void clearAll() {
        if (!TextUtils.isEmpty(teamId)) {
            openStore(teamId).edit().clear().commit();
        }
    }

    public static String getCloudSetting() {
        return CloudConfig.getInstance().getCloudSetting();
    }

    /**
     * Falls back to UserPrefs when the team store has no logo or an empty one. The stored value is
     * read twice, once to test it and once to return it.
     */
    public static String getCurrentCompanyLogo() {
        if (StringUtils.isEmpty(openStore(teamId).getString("currentCompanyLogo"))) {
            return UserPrefs.getCurrentCompanyLogo();
        } else {
            return openStore(teamId).getString("currentCompanyLogo");
        }
    }

    public static String getEditionType() {
        return openStore(teamId).getString("edition_type", "");
    }

    public static int getEnableDelSignRecord() {
        return getIntSetting("enableDelSignRecord");
    }

    public static String getEnterVerified() {
        return getStringSetting("enterVerified");
    }

    /**
     * The key is the user id plus a suffix; for user id 42 it is 42ErpFetchTimeStamp. Returns 0
     * when the value was never set.
     */
    public static long getErpFetchTimeStamp() {
        return getLongSettingOrDefault(Me.get().id + "ErpFetchTimeStamp", 0L);
    }

    public static String getFellowCacheEtag() {
        return getStringSetting("fellowCacheEtag");
    }

    /**
     * Returns the stored time only while it is at most 29 days old, and 0 otherwise. For example,
     * a time stored 30 days ago gives 0 and one stored yesterday gives the stored value.
     */
    public static long getFetchErpInfoFromHome() {
        long fetchTime = getLongSettingOrDefault(Me.get().id + "FetchErpInfoFromHome", 0L);
        // 0 means the value was never stored, and it is returned as is.
        if (fetchTime == 0) {
            return 0;
        }

        // 判定缓存是否过期
        long cacheTime = System.currentTimeMillis() - fetchTime;
        // 29*24*60*60 is 2,505,600 as an int. Multiplying by 1000L moves the product into long
        // arithmetic, giving 2,505,600,000 ms, which is beyond int range.
        if (cacheTime > 29 * 24 * 60 * 60 * 1000L) {
            return 0;
        }

        return fetchTime;
    }

    public static String getFirstWatermark() {
        return openStore(teamId).getString("firstWatermark", "");
    }

    public static String getForceTopPubAcc() {
        return getStringSetting("forceTopPubAcc");
    }

    public static String getHybridAppSp() {
        return openStore(teamId).getString("hybrid_app_sp", "{}");
    }

    /**
     * Unlike getIntSetting, takes a default for a missing key and returns the result boxed.
     */
    public static Integer getIntegerSetting(String key, int defVal) {
        return openStore(teamId).getInt(key, defVal);
    }

    public static int getNewWorkflowType() {
        return getIntSetting("isNewWorkflow");
    }

    public static void setLastSignConfigVersion(String versin) {
        openStore(teamId).putString(Me.get().id + "LastSignConfigVersion", versin);
    }

    /**
     * Per-user; an empty string when the current user has no stored version.
     */
    public static String getLastSignConfigVersion() {
        return openStore(teamId).getString(Me.get().id + "LastSignConfigVersion", "");
    }

    public static long getLastSignInSuccessTime() {
        return openStore(teamId).getLong(Me.get().id + "LastSignInSuccessTime", 0L);
    }

    public static int getOpenElbsState() {
        return getIntSetting("isOpenElbs");
    }

    public static String getOverseasNodeDomain() {
        String domain = getStringSetting("overseasNodeDomain");
        if ((TextUtils.isEmpty(domain))
                || (!domain.startsWith("https://"))) {
            return "";
        }
        // Only one slash is removed, so a value ending in two slashes keeps one.
        if (domain.endsWith("/"))
            domain = domain.substring(0, domain.length() - 1);
        else {
            return getStringSetting("overseasNodeDomain");
        }

        return domain;
    }

    public static String getSecondWatermark() {
        return openStore(teamId).getString("secondWatermark", "");
    }

    /**
     * Written by setShowNewSplash, which applyServerConfig calls.
     */
    public static String getShowNewSplash() {
        return openStore(teamId).getString("isShowNewSplash");
    }

    /**
     * 0 when the team has no stored open type.
     */
    public static int getTeamOpenType() {
        return openStore(teamId).getInt("team_open_type", 0);
    }

    public static long getUserSignInInterval() {
        return getLongSettingOrDefault(Me.get().id + "UserSignInInterval", 0L);
    }

    public static String getWithdrawDuration() {
        return getStringSetting("withdrawDuration");
    }

    public static int getAttendanceNew() {
        return getIntSetting("attendancenew");
    }

    public static long getAppUpdateTime() {
        return getLongSetting("appUpdateTime");
    }

    /**
     * The default -1 tells a value that was never set apart from a stored 0.
     */
    public static long getAppadminChangeUpdateTime() {
        return openStore(teamId).getLong("appadmin_change_updatetime", -1).longValue();
    }

    public static Boolean getCustomWatermark() {
        return openStore(teamId).getBoolean("isCustomWatermark", false);
    }

    /**
     * Exposes the current team store itself, so callers can read or write keys that no method here
     * names.
     */
    public static SpStore getStore() {
        return openStore(teamId);
    }

    public static long getSyncSignGroupNumTime() {
        return getLongSetting(Me.get().id + "SyncSignGroupNumTime");
    }

    /**
     * Per-user radius; any stored value of zero or below becomes 500.
     */
    public static int getSignOutSearchRadius() {
        int radius = getIntSetting(Me.get().id + "signOutSearchRadius");
        return radius <= 0 ? 500 : radius;
    }

    /**
     * Tests only whether the key exists, so after setCurrentCompanyHasNoSignGroup with either true
     * or false this returns true. Only clearAll makes it false again.
     */
    public static boolean hasCurrentCompanyNoSignGroup() {
        return hasKey("isCurrentCompanyHasNoSignGroup");
    }

    public static boolean hasKey(String key) {
        return openStore(teamId).contains(key);
    }

    public static int getUpgradleType() {
        return getIntSetting("upgradleType");
    }

    public static boolean hasMarketAuth() {
        return openStore(teamId).getBoolean("hasMarketAuth", false);
    }

    /**
     * The default alpha 8 applies until setWatermarkAlpha stores a value.
     */
    public static int getWatermarkAlpha() {
        return openStore(teamId).getInt("watermarkAlpha", 8);
    }

    /**
     * Defaults to the text of an empty JSON object.
     */
    public static String getWorkBenchHeadCase() {
        return openStore(teamId).getString("work_bench_head_case", "{}");
    }

    /**
     * Any non-zero int counts as enabled, not only 1.
     */
    public static boolean isAddressCustomerEnabled() {
        return getIntSetting("addressCustomerEnabled") != 0;
    }

    public static boolean isAgreementCheckDate(String date) {
        return TextUtils.equals(date, getStringSetting(Me.get().id + "setAgreementCheckDate"));
    }

    /**
     * True if either the feature config or AccountService enables it.
     */
    public static boolean isSpecialAttentionEnabled() {
        return FeatureConfigsManager.getInstance().getBoolean("specialAttention", false) || AccountService.isSpecialAttentionEnabled();
    }

    public static boolean isAlwaysTrue() {
        return true;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static boolean isAppCenterType2() {
        return TextUtils.equals("1", getStringSetting("appcenterType2"));
    }

    public static boolean isAppCenterType3() {
        return TextUtils.equals("1", getStringSetting("appcenterType3"));
    }

    public static boolean isAppManager() {
        return openStore(teamId).getBoolean("isAppManager", false);
    }

    /**
     * Only the exact string 1 enables it; an empty or missing value gives false.
     */
    public static boolean isAllowHidePhoneUserCall() {
        String isAllowHidePhoneUserCall = getStringSetting("allowHidePhoneUserCall");
        if (TextUtils.isEmpty(isAllowHidePhoneUserCall)) {
            return false;
        }
        return TextUtils.equals("1", isAllowHidePhoneUserCall);
    }

    /**
     * Requires exactly 1, unlike the checks for non-zero, so a value of 2 reads as off.
     */
    public static boolean isAutoUploadLog() {
        return getIntSetting("autoUploadLog") == 1;
    }

    /**
     * Tests only whether the key exists, so setCreateDefaultReminders with false still makes this
     * true.
     */
    public static boolean isCreateDefaultReminders() {
        return openStore(teamId).contains(Me.get().id + "CreateDefaultReminders");
    }

    /**
     * Defaults to 1 when unset, as applyServerConfig does, so the lab is on unless the server
     * sends another value.
     */
    public static boolean isCloudLabEnabled() {
        return openStore(teamId).getInt("cloudLab", 1) == 1;
    }

    public static boolean isFilePreview() {
        return getIntegerSetting("filePreview", 0) == 1;
    }

    public static boolean isFlutterAbout() {
        return getIntegerSetting("isFlutterAbout", 0) == 1;
    }

    public static boolean isFlutterFileDetail() {
        return getIntegerSetting("isFlutterFileDetail", 0) == 1;
    }

    public static boolean isGroupSearch() {
        return getIntSetting("isGroupSearch") != 0;
    }

    public static boolean isHaveOrganStructListClicked() {
        return getBooleanSetting(Me.get().id + "setHaveOrganStructListClicked", false);
    }

    /**
     * Defaults to true until setManagerOpenInnerCheckInNeedTakePhoto writes the same key.
     */
    public static boolean isManagerOpenInnerCheckInNeedTakePhoto() {
        return getBooleanSetting("getManagerOpenInnerCheckInNeedTakePhoto", true);
    }

    public static boolean isNewFavourite() {
        return getIntegerSetting("newFavourite", 0) == 1;
    }

    public static boolean isNewContactSelectedStyle() {
        return getIntSetting("newContactSelectedStyle") == 1;
    }

    public static boolean isNewStatusSetting() {
        return getIntSetting("newStatusSetting") == 1;
    }

    /**
     * Negates AccountService.isLoggedIn called with null.
     */
    public static boolean isNotLoggedIn() {
        return !AccountService.isLoggedIn(null);
    }

    public static boolean isOldSignVisibleCanClock() {
        return getIntegerSetting("oldSignVisibleCanClock", 0) == 1;
    }

    public static boolean isOpenColorEggsActivity() {
        return openStore(teamId).getBoolean("isOpenColorEggsActivity", false);
    }

    public static boolean isOpenHrSyncOver() {
        return getIntegerSetting("isOpenHrSyncOver", 0) == 1;
    }

    public static boolean isOpenWebViewRemoteDebug() {
        return openStore(teamId).getBoolean("OpenWebViewRemoteDebug", false);
    }

    /** The new message sync (over the long connection, "useMars"). */
    public static boolean isNewSyncEnabled() {
        return getIntSetting("useMars") == 1;
    }

    /** A chat opens at the last message read unless the team opens chats at the newest. */
    public static boolean useRemoteMsgAnchor() {
        return getIntSetting("msgListTypeNewest") == 0;
    }

    public static boolean isPrePullMsg() {
        return getIntSetting("prePullMsg") == 1;
    }

    public static boolean isQueryApprovalByTitle() {
        return getIntegerSetting("queryApprovalByTitle", 0) == 1;
    }

    /**
     * True only for the string 1, so the default 0 from applyServerConfig reads as false.
     */
    public static boolean isSecretOrg() {
        if ("1".equals(getStringSetting("secretOrg"))) {
            return true;
        }
        return false;
    }

    /**
     * These per-user flags default to true, so each tip or option shows until its setter stores
     * false under the current user id.
     */
    public static boolean isShowAddOrDeleteDept() {
        return getBooleanSetting(Me.get().id + "ShowAddOrDeleteDept", true);
    }

    public static boolean isShowColleagueRole() {
        return openStore(teamId).getBoolean(Me.get().id + "ShowColleagueRole", true);
    }

    public static boolean isShowCreateNavorg() {
        return getBooleanSetting(Me.get().id + "showCreateNavorg", true);
    }

    public static boolean isShowDepartmentGroupHelp() {
        return openStore(teamId).getBoolean(Me.get().id + "showDepartmentGroupHelp", true);
    }

    public static boolean isShowDepartmentGroupHelpNew() {
        return openStore(teamId).getBoolean(Me.get().id + "showDepartmentGroupHelp_new", true);
    }

    public static boolean isShowDeptCanDragTip() {
        return getBooleanSetting(Me.get().id + "setShowDeptCanDrogTip", true);
    }

    public static boolean isShowDeptSetting() {
        return getBooleanSetting(Me.get().id + "showDeptSetting", true);
    }

    public static boolean isShowLeadUserToAddPartTimeJobTip() {
        return getBooleanSetting(Me.get().id + "showLeadUserToAddPartTimeJobTip", true);
    }

    public static boolean isShowMyFileGuide() {
        return getBooleanSetting(Me.get().id + "showMyFileGuide", true);
    }

    public static boolean isShowPreInstallDeptTip() {
        return getBooleanSetting(Me.get().id + "showPreInstallDeptTip", true);
    }

    public static boolean isSpWorkBenchUnreadCount() {
        return openStore(teamId).getBoolean("sp_work_bench_unread_count", false).booleanValue();
    }

    public static boolean isTakeScreenshotEnable() {
        return "1".equals(getStringSetting("takeScreenshotEnable"));
    }

    public static boolean isTranslationEnabled() {
        return (getIntegerSetting("isTranslationEnable", 0) == 1);
    }

    public static boolean isVoiceAssistantWakeUp() {
        // Needs both the stored flag and isCloudLabEnabled, so turning the lab off hides the
        // feature without touching the flag.
        return openStore(teamId).getBoolean("voice_assistant_wake_up", false) && isCloudLabEnabled();
    }

    /**
     * Always false while the cloud lab is off. Otherwise the value lives in AccountService: on the
     * first read an old int in the team store is moved there, with 0 becoming true and any other
     * value false. When nothing is stored in either place, the default is true.
     */
    public static boolean isVoiceTransfer() {
        if (isCloudLabEnabled()) {
            if (!AccountService.getInstance().contains("voice_transfer")) {
                // For example, a stored 1 becomes false, and a missing int, if the store reads it
                // as 0, becomes true.
                final boolean b = ((openStore(teamId).getInt("voice_transfer") == 0) ? true : false);
                AccountService.getInstance().putBoolean("voice_transfer", b);
                // Removing the team key after the copy leaves AccountService as the only source
                // for later reads.
                openStore(teamId).remove("voice_transfer");
            }
            return AccountService.getInstance().getBoolean("voice_transfer", true);
        } else {
            return false;
        }
    }

    /**
     * Expired once four hours, 14,400,000 ms, have passed since the stored check time. For
     * example, a check 3 hours ago gives false and one 4 hours ago gives true.
     */
    public static boolean isWatermarkCheckExpired() {
        long last = getLongSetting("setWatermarkCheckTime");
        long now = System.currentTimeMillis();
        return (now - last) >= 4 * 60 * 60 * 1000L;
    }

    public static boolean isXiaoYunAssistantGroup() {
        return getIntegerSetting("XiaoYunAssistantGroup", 0) == 1;
    }

    /**
     * Casts the boxed Boolean from getBooleanSetting to a primitive.
     */
    public static boolean isOpenNetWorkGroup() {
        return (boolean) getBooleanSetting("OpenNetWorkGroup", false);
    }

    public static boolean isUserInfoMedalNewPosition() {
        return 1 == getIntSetting("userInfoMedalNewPosition");
    }

    public static void setAgreementCheckDate(String date) {
        setStringSetting(Me.get().id + "setAgreementCheckDate", date);
    }

    public static void setAppManager(boolean flag) {
        setBooleanSetting("isAppManager", flag);
    }

    public static void setAppUpdateTime(long appUpdateTime) {
        setLongSetting("appUpdateTime", appUpdateTime);
    }

    public static void setAppadminChangeUpdateTime(long value) {
        openStore(teamId).putLong("appadmin_change_updatetime", value);
    }

    /**
     * Goes to CloudConfig, not to the team store, and getCloudSetting reads it from there.
     */
    public static void setCloudSetting(String setting) {
        CloudConfig.getInstance().setCloudSetting(setting);
    }

    public static void setCommonAdsLastUpdateTimeFromEvery4Hours(long commonAdsLastUpdateTimeFromEvery4Hours) {
        setLongSetting("CommonAdsLastUpdateTimeFromEvery4Hours", commonAdsLastUpdateTimeFromEvery4Hours);
    }

    public static void setCommonAdsLastUpdateTimeFromEveryDay(String commonAdsLastUpdateTimeFromEveryDay) {
        setStringSetting("CommonAdsLastUpdateTimeFromEveryDay_1", commonAdsLastUpdateTimeFromEveryDay);
    }

    public static void setCreateDefaultReminders(boolean value) {
        setBooleanSetting(Me.get().id + "CreateDefaultReminders", value);
    }

    public static void setCurrentCompanyHasNoSignGroup(boolean value) {
        setBooleanSetting("isCurrentCompanyHasNoSignGroup", value);
    }

    public static void setCurrentCompanyLogo(String logo) {
        setStringSetting("currentCompanyLogo", logo);
    }

    /**
     * Unboxes the argument, so a null Boolean throws NullPointerException.
     */
    public static void setCustomWatermark(Boolean isCustomWatermark) {
        openStore(teamId).putBoolean("isCustomWatermark", isCustomWatermark.booleanValue());
    }

    public static void setEditionType(String sb) {
        openStore(teamId).putString("edition_type", sb);
    }

    public static void setErpFetchTimeStamp(long timeStamp) {
        setLongSetting(Me.get().id + "ErpFetchTimeStamp", timeStamp);
    }

    public static void setFellowCacheEtag(String eTag) {
        setStringSetting("fellowCacheEtag", eTag);
    }

    public static void setFetchErpInfoFromHome(long timeStamp) {
        setLongSetting(Me.get().id + "FetchErpInfoFromHome", timeStamp);
    }

    public static void setFirstWatermark(String string) {
        setStringSetting("firstWatermark", string);
    }

    public static void setHasMarketAuth(boolean flag) {
        setBooleanSetting("hasMarketAuth", flag);
    }

    public static void setHaveOrganStructListClicked(boolean str) {
        setBooleanSetting(Me.get().id + "setHaveOrganStructListClicked", str);
    }

    public static void setHybridAppSp(String hybridAppSp) {
        setStringSetting("hybrid_app_sp", hybridAppSp);
    }

    public static void setLastSignInSuccessTime(long setLastSignInSuccessTime) {
        setLongSetting(Me.get().id + "LastSignInSuccessTime", setLastSignInSuccessTime);
    }

    public static void setManagerOpenInnerCheckInNeedTakePhoto(boolean openFlag) {
        openStore(teamId).putBoolean("getManagerOpenInnerCheckInNeedTakePhoto", openFlag);
    }

    public static void setMenuFileMd5(String fileMd5) {
        setStringSetting(Me.get().id + "MenuFileMd5V3", fileMd5);
    }

    public static void setOpenColorEggsActivity(boolean isOpenColorEggActivity) {
        setBooleanSetting("isOpenColorEggsActivity", isOpenColorEggActivity);
    }

    public static void setOpenNetWorkGroup(boolean isOpenNetWorkGroup) {
        setBooleanSetting("OpenNetWorkGroup", isOpenNetWorkGroup);
    }

    public static void setOpenWebViewRemoteDebug(boolean isOpenWebViewRemoteDebug) {
        setBooleanSetting("OpenWebViewRemoteDebug", isOpenWebViewRemoteDebug);
    }

    public static void setSecondWatermark(String string) {
        setStringSetting("secondWatermark", string);
    }

    public static void setShowAddOrDeleteDept(boolean isShow) {
        setBooleanSetting(Me.get().id + "ShowAddOrDeleteDept", isShow);
    }

    public static void setShowColleagueRole(boolean isShow) {
        setBooleanSetting(Me.get().id + "ShowColleagueRole", isShow);
    }

    public static void setShowCreateNavorg(boolean isShow) {
        setBooleanSetting(Me.get().id + "showCreateNavorg", isShow);
    }

    public static void setShowDepartmentGroupHelp(boolean isShow) {
        setBooleanSetting(Me.get().id + "showDepartmentGroupHelp", isShow);
    }

    public static void setShowDepartmentGroupHelpNew(boolean isShow) {
        setBooleanSetting(Me.get().id + "showDepartmentGroupHelp_new", isShow);
    }

    public static void setShowDeptCanDragTip(boolean showDeptCanDrogTip) {
        setBooleanSetting(Me.get().id + "setShowDeptCanDrogTip", showDeptCanDrogTip);
    }

    public static void setShowDeptSetting(boolean openDeptSetTip) {
        setBooleanSetting(Me.get().id + "showDeptSetting", openDeptSetTip);
    }

    public static void setShowIntelligentSignTips(boolean isShow) {
        setBooleanSetting("checkin_showIntelligentSignTips", isShow);
    }

    public static void setShowLeadUserToAddPartTimeJobTip(boolean isShow) {
        setBooleanSetting(Me.get().id + "showLeadUserToAddPartTimeJobTip", isShow);
    }

    public static void setShowMyFileGuide(boolean showMyFileGuide) {
        setBooleanSetting(Me.get().id + "showMyFileGuide", showMyFileGuide);
    }

    /**
     * Also called by applyServerConfig with the server's isNewSplash.
     */
    public static void setShowNewSplash(String isNewSplash) {
        setStringSetting("isShowNewSplash", isNewSplash);
    }

    public static void setShowPreInstallDeptTip(boolean isShow) {
        setBooleanSetting(Me.get().id + "showPreInstallDeptTip", isShow);
    }

    public static void setSignOutSearchRadius(int radius) {
        setIntSetting(Me.get().id + "signOutSearchRadius", radius);
    }

    public static void setSpWorkBenchUnreadCount(boolean isShow) {
        setBooleanSetting("sp_work_bench_unread_count", isShow);
    }

    public static void setSyncSignGroupNumTime(long syncSignGroupNumTime) {
        setLongSetting(Me.get().id + "SyncSignGroupNumTime", syncSignGroupNumTime);
    }

    public static void setUserSignInInterval(long userSignInInterval) {
        setLongSetting(Me.get().id + "UserSignInInterval", userSignInInterval);
    }

    public static void setVoiceAssistantWakeUp(boolean isVoiceAssistantWakeUp) {
        setBooleanSetting("voice_assistant_wake_up", isVoiceAssistantWakeUp);
    }

    /**
     * Writes only to AccountService, which is where isVoiceTransfer reads, and not to the team
     * store.
     */
    public static void setVoiceTransfer(boolean isVoiceTransfer) {
        AccountService.getInstance().putBoolean("voice_transfer", isVoiceTransfer);
    }

    public static void setWatermarkAlpha(int alpha) {
        setIntSetting("watermarkAlpha", alpha);
    }

    public static void setWatermarkCheckTime(long setWatermarkCheckTime) {
        setLongSetting("setWatermarkCheckTime", setWatermarkCheckTime);
    }

    public static void setWorkBenchHeadCase(String json) {
        setStringSetting("work_bench_head_case", json);
    }

    /**
     * Opening the store records the id, so every later read and write goes to the new team's
     * store.
     */
    public static void switchTeam(@NonNull String teamId) {
        openStore(teamId);
    }
}
