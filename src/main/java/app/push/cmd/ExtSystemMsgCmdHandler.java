/*
 * Handles the "extSystemMsg" push command, whose msgFromSystem array carries one entry per
 * subsystem change. Each entry is routed by its system name to a specific sync, broadcast or prefs
 * update. This usually happens only after the pushed timestamp is compared with a locally stored
 * one, so stale or repeated notices do nothing. The delegate is offered every entry first and may
 * consume it. Two helpers do network work: the external group member sync pages through results by
 * calling itself, and the public account sync runs on a background executor and records its
 * timestamp only on success.
 */
package app.push.cmd;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.ActivityUtils;
import common.EventBus;
import common.ResourceUtils;
import common.StringUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.message.PersonInfoSync;
import com.dornemex.eas.eclite.message.openserver.ExtContactNotifier;
import com.dornemex.eas.eclite.message.openserver.NetworkNoticeRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.im.MsgAssistSync;
import com.galvonex.log.XlogUploadManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ExtUpdatePersonsRequest;
import com.galvonex.service.smartatt.SmartAttHelper;
import com.galvonex.utils.NoticeDialogSync;
import com.galvonex.web.miniapp.MiniAppParams;

import calmevex.CardMsgHelper;

import app.prefs.AppPrefs;
import app.prefs.StoreProvider;
import app.prefs.TeamConfig;
import app.util.ImSdkUtils;
import app.util.SyncTimestampStore;

import app.push.PushCmdHandler;
import app.push.PushConnectionManager;

import forcetop.ForceTopSync;
import appsub.AppSubscriptionSync;
import eventcenter.EventCenter;
import erp.ErpStatusSync;
import userstatus.UserStatusSync;
import classify.GroupClassifySync;
import publicaccount.PublicAccountListRequest;
import publicaccount.PublicAccountResponse;
import miniapp.MiniAppRouter;
import miniappcache.MiniAppCacheManager;
import desktop.DesktopLoginStore;
import events.ClearMediaCacheEvent;
import events.ContactsChangedEvent;
import friendevents.RecommendFriendChangedEvent;
import config.MiniAppConstants;
import logging.Logger;
import duty.DutySyncHelper;
import focus.FocusAttentionSync;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "extSystemMsg"指令
 */
public class ExtSystemMsgCmdHandler extends PushCmdHandler {

    private Map<String, Long> timestampsByKey = new HashMap<>();

    /**
     * Pulls changed external group members, starting from the stored local change time, until that
     * time reaches serverChangeTs. Each successful non-empty page updates persons and advances the
     * local time to the response's updateTime. If more pages remain, the method recurses with the
     * same target and re-checks the stored time. Example: local is 100 and server is 300; a page
     * returns updateTime 200 with more set, so a second request starts at 200. An empty list, a
     * null response or a failure stops the loop without touching the stored time.
     */
    private void syncExtGroupUsers(final long serverChangeTs) {
        final long localChangeTs = UserPrefs.getLocalExtGroupUserChangeTs();
        if (localChangeTs >= serverChangeTs) {
            return;
        }
        NetManager.getInstance().sendRequest(new ExtUpdatePersonsRequest(localChangeTs, new Response.Callback<ExtUpdatePersonsRequest.Resp>() {
            @Override
            protected void onSuccess(ExtUpdatePersonsRequest.Resp retData) {
                if (retData == null) {
                    return;
                }
                if (CollectionUtils.isNotEmpty(retData.list)) {
                    PushConnectionManager.getInstance().updatePersons(retData.list);
                    UserPrefs.setLocalExtGroupUserChangeTs(retData.updateTime);
                    if (retData.more) {
                        syncExtGroupUsers(serverChangeTs);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {

            }
        }));
    }

    private static void syncPersonInfo(final long timestamp){
        PersonInfoSync.sync(timestamp);
    }

    /**
     * Reads the response right after send returns and is called from the general executor.
     * Accounts are saved and the change time is recorded only when the response succeeds; on
     * failure the old time stays in place, so a later pubsub push retries.
     */
    private static void syncPubsubAccounts(long serverUpdatedTime){
        PublicAccountListRequest request = new PublicAccountListRequest();
        PublicAccountResponse response = new PublicAccountResponse();
        NetClient.send(request, response);
        if (response.isSuccess()) {
            PersonDao personDao = PersonDao.getInstance();
            personDao.savePersons(response.accounts, false);
            SyncTimestampStore.setPubAccSubscriptionChangeTime(serverUpdatedTime);
        }
    }

    @Override
    protected void handle(JSONObject jsonObject) {
        final JSONArray msgFromSystemArray = jsonObject.optJSONArray("msgFromSystem");

        Logger.debug("asos","ExtSystemMsgCmdHandler msgFromSystem : "+msgFromSystemArray);
        // A missing or empty array ends handling; below, each element that is not an object is
        // skipped on its own.
        if (msgFromSystemArray == null || msgFromSystemArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < msgFromSystemArray.length(); i++) {
            JSONObject extSystemMsgObject = msgFromSystemArray.optJSONObject(i);
            if (extSystemMsgObject == null) {
                continue;
            }

            String system = extSystemMsgObject.optString("system");
            JSONObject msgObject = extSystemMsgObject.optJSONObject("msg");
            long updateTime = extSystemMsgObject.optLong("updateTime");

            // network_version is checked before the msg-object test because its msg is a plain
            // string. The stored edition type is replaced and a broadcast is sent when that string
            // is empty or differs from the current value. The entry then falls through and is
            // skipped below, because optJSONObject returns null for a string.
            if (!TextUtils.isEmpty(system) && "network_version".equals(system)) {
                if (TextUtils.isEmpty(extSystemMsgObject.optString("msg")) || !extSystemMsgObject
                        .optString("msg").equals(TeamConfig.getEditionType())) {
                    TeamConfig.setEditionType(extSystemMsgObject.optString("msg"));
                    ResourceUtils.getContext().sendBroadcast(new Intent("define_network_version_status_change"));
                }
            }

            // Every other system needs a non-empty name and a msg object.
            if (TextUtils.isEmpty(system) || msgObject == null) {
                continue;
            }

            // The delegate sees each entry first. A true result means the entry was consumed, and
            // the built-in branches are skipped.
            if (DelegateHelper.INSTANCE.parseExtCmd(system , updateTime ,msgObject)){
               continue;
            }

            // For "open", the external contact change time is stored as given, and a non-blank
            // network change notice is sent out as a request.
            if ("open".equals(system)) {
                String extContactUpdateTime = msgObject.optString("extContact_change_updateTime");

                ExtContactNotifier.getInstance(MelvenixApplication.getAppContext()).setExtContactChangeTime(extContactUpdateTime);
                String userNetworkChangeNotice = msgObject.optString("userNetworkChangeNotice");
                if (!StringUtils.isBlank(userNetworkChangeNotice)) {
                    NetworkNoticeRequest request = new NetworkNoticeRequest(userNetworkChangeNotice);
                    request.send(userNetworkChangeNotice);
                }
            } else if ("open_ext_apply".equals(system)) {
                int number = msgObject.optInt("extContact_apply_change_number");
                ExtContactNotifier.setExtApplyChangeNumber(number);
            } else if ("todo".equals(system)) {
                long todoNoticeUpdateTime = msgObject.optLong("updatetime");
                Logger.verbose("v10todo", "ExtSystemMsgCmdHandler todoNoticeUpdateTime = " + todoNoticeUpdateTime);
                ActivityUtils.updateTodoNoticeTime(todoNoticeUpdateTime);
            } else if ("application".equals(system)) {
                Log.d("GetCommonMsgService", "" + msgObject.optLong("company_opened_updatetime"));
                // Zero, whether sent or absent, means there is no app admin change, so nothing is
                // synced.
                long appadminChangeUpdatetime = msgObject.optLong("appadmin_change_updatetime", 0);
                if (appadminChangeUpdatetime != 0) {
                    AppSubscriptionSync.syncAppadminChange(appadminChangeUpdatetime);
                }
            } else if ("cross_network_msg".equals(system)) {
                int newmsg = msgObject.optInt("newmsg");
                if (1 == newmsg) {//有新消息
                    ActivityUtils.onCrossNetworkMsg();
                }
            } else if ("contacts".equals(system)) {
                //推荐好友变更
                int newPartner = msgObject.optInt("newPartner");
                int extInviteCount = msgObject.optInt("extInviteCount");

                // This branch, the attendance branch and the smartattNotice STATUS check take
                // updateTime from the outer entry; most other branches read it from msg, so keep
                // the source when editing. A stored 0 means the time was never recorded. The
                // recommend count is a sum: 2 new partners plus 3 invites stores 5 for both
                // counts.
                long updateTime2 = extSystemMsgObject.optLong("updateTime");
                long lastUpdateTime = UserPrefs.getRecommendExtFriendUpdateTime();
                if (lastUpdateTime == 0l || updateTime2 > lastUpdateTime) {
                    UserPrefs.setRecommendExtFriendUpdateTime(updateTime2);
                    int recommendCount = newPartner + extInviteCount;
                    UserPrefs.setRecommendExtFriendCount(recommendCount);
                    UserPrefs.setExtFriendViewExtFriendCount(recommendCount);
                    ResourceUtils.getContext().sendBroadcast(new Intent("define_change_recommendfriend_count"));
                    EventBus.getInstance().post(new ContactsChangedEvent());
                    EventBus.getInstance().post(new RecommendFriendChangedEvent());
                }
            } else if (TextUtils.equals("colleague", system)) {
                int unreadCount = msgObject.optInt("unreadCount");
                long lastUpdateTime = msgObject.optLong("lastUpdateTime");
                ActivityUtils.updateColleagueUnread(lastUpdateTime, unreadCount);
            } else if (TextUtils.equals("yzj_call", system)) {
                long updateTime2 = msgObject.optLong("updateTime");
                ActivityUtils.updateYzjCall(updateTime2);
            } else if (TextUtils.equals("focus_attention", system)) {
                long lastUpdateTime = msgObject.optLong("lastUpdateTime");
                FocusAttentionSync.sync(lastUpdateTime);
            } else if (TextUtils.equals("duty_state_change", system)) {
                Logger.debug("FocusPush", "接受到推送...");
                DutySyncHelper.onDutyStateChange();
            } else if (TextUtils.equals("group_classify", system)) {
                String type = msgObject.optString("type");
                long updateTime2 = msgObject.optLong("updateTime");
                // For both classify types, a stored value of 0 or less means never synced, so any
                // pushed time syncs. Otherwise only a strictly newer time does.
                if (TextUtils.equals(type, "notifyClassify")) {
                    long lastUpdateTime = TeamConfig.getLongSetting("notifyClassify");
                    if (lastUpdateTime <= 0) {
                        GroupClassifySync.syncNotifyClassify(updateTime2);
                    } else {
                        if (updateTime2 > lastUpdateTime) {
                            GroupClassifySync.syncNotifyClassify(updateTime2);
                        }
                    }
                } else if (TextUtils.equals(type, "notifyGroupClassify")) {
                    long lastUpdateTime = TeamConfig.getLongSetting("notifyGroupClassify");
                    if (lastUpdateTime <= 0) {
                        GroupClassifySync.syncNotifyGroupClassify(msgObject.optString("classifyId"), updateTime2, null);
                    } else {
                        if (updateTime2 > lastUpdateTime) {
                            GroupClassifySync.syncNotifyGroupClassify(msgObject.optString("classifyId"), updateTime2, null);
                        }
                    }
                }
            } else if (TextUtils.equals("pubacc", system)) {
                String event = msgObject.optString("event");
                // Only forceTopUpdate events are acted on, using the same rule: never synced, or a
                // newer time.
                if (TextUtils.equals(event, "forceTopUpdate")) {
                    long updateTime2 = msgObject.optLong("lastUpdateTime");
                    long lastUpdateTime = TeamConfig.getLongSetting("forceTopUpdateTime");
                    if (lastUpdateTime <= 0) {
                        ForceTopSync.sync(updateTime2);
                    } else {
                        if (updateTime2 > lastUpdateTime) {
                            ForceTopSync.sync(updateTime2);
                        }
                    }
                }
            } else if (TextUtils.equals("attendance", system)) {
                // signConfigChanged is read as an int. Only a value of 1 records the new config
                // time and flags that the update came from a push, and only when that time is
                // newer or none was stored.
                long signConfigChanged = msgObject.optInt("signConfigChanged");
                if (signConfigChanged == 1) {
                    //签到配置有变化, 开始定位
                    Logger.info("checkin", "长链接 监听到长连接通知，开始定位: " + extSystemMsgObject.toString());

                    long updateTime2 = extSystemMsgObject.optLong("updateTime");
                    long lastUpdateTime = UserPrefs.getUserCheckInConfigUpdateTime();
                    if (lastUpdateTime == 0l || updateTime2 > lastUpdateTime) {
                        UserPrefs.setUserCheckInConfigUpdateTime(updateTime2);
                        UserPrefs.setUserCheckInConfigUpdateFromMsgCmd(true);
                    }
                }
            } else if (TextUtils.equals("user_status", system)) {
                long updateTime2 = msgObject.optLong("lastUpdateTime", 0L);
                long lastUpdateTime = UserPrefs.getStatusLastUpdateTime();
                // Syncs only on a strictly newer time and passes both the new and the stored time
                // to the sync; an absent value reads as 0 and never passes.
                if (updateTime2 > lastUpdateTime) {
                    //同步用户在线状态
                    UserStatusSync.getInstance().sync(updateTime2, lastUpdateTime, "userStatus");
                }
            } else if (TextUtils.equals("notice_dialog", system)) {
                long timestamp = msgObject.optLong("updateTime");
                NoticeDialogSync.getInstance().onUpdate(timestamp);
            } else if (TextUtils.equals("login_status", system)) {
                long timestamp = msgObject.optLong("updateTime", 0L);
                // Broadcasts locally, with the server time as an extra, only when that time is
                // newer than the last desktop login time.
                if (DesktopLoginStore.getLastLoginTs() < timestamp) {
                    //桌面端登录状态变化
                    Intent intent = new Intent("ACTION_DESKTOP_LOGIN_CHANGE");
                    intent.putExtra("serverTs", timestamp);
                    LocalBroadcastManager.getInstance(MelvenixApplication.getAppContext()).sendBroadcast(intent);
                }
            } else if (TextUtils.equals("xlog", system)) {
                long timestamp = msgObject.optLong("updateTime", 0L);
                // Uploads only when the pushed time is newer than the last recorded xlog update
                // time; equal times are ignored.
                if (timestamp > AppPrefs.getXlogUpdateTime()) {
                    XlogUploadManager.getInstance().uploadXlogAsync(timestamp);
                }
            } else if ("ext_group_user_change".equals(system)) {
                syncExtGroupUsers(msgObject.optLong("updateTime"));
            } else if ("erp_status".equals(system)) {
                long serverTs = msgObject.optLong("lastUpdateTime");
                if (serverTs > TeamConfig.getErpFetchTimeStamp()) {
                    ErpStatusSync.sync(serverTs);
                }
            } else if ("msgAssist".equals(system)) {
                // Skipped entirely while special attention is disabled.
                if (TeamConfig.isSpecialAttentionEnabled()) {
                    MsgAssistSync.sync(msgObject.optLong("chgTime"));
                }
            } else if (TextUtils.equals("open_login_confirm", system)) {
                //扫码登录推送消息
                long spTime = StoreProvider.userStore().getLong("open_login_confirm");
                long updateTime2 = msgObject.optLong("updatetime");
                Logger.log("local spTime:" + spTime + ",updateTime:" + updateTime2 + ",open_login_confirm time span：" + (System.currentTimeMillis() - updateTime2));
                // A confirm is dropped if its time is not newer than the last one opened, or if it
                // is at least 60 s old by the device clock. Example: updatetime 1000000 with now
                // at 1070000 gives 70000 ms, so the confirm is discarded.
                if (updateTime2 <= spTime || (System.currentTimeMillis() - updateTime2) >= 60000L) {
                    Logger.log("open_login_confirm discard");
                    continue;
                }
                // The default appId applies when none is sent. The URL is the base, then the
                // appId, then "/index.html?", with urlParam appended after it.
                String appId = msgObject.optString("appId", "10721");
                String urlParam = msgObject.optString("urlParam");
                String url = MiniAppConstants.miniAppBaseUrl + appId + "/index.html?";
                MiniAppParams.Builder builder = new MiniAppParams
                        .Builder()
                        .setUrl(url + urlParam)
                        .setAppId(appId);
                Activity activity = MelvenixApplication.getInstance().getCurrentActivity();
                // The time is saved only after the mini app is launched on a live activity. A
                // confirm that arrives with no usable activity can therefore still be opened by a
                // later redelivery within the 60 s window.
                if (activity != null && !activity.isFinishing()) {
                    MiniAppRouter.startMiniAppWithBuilderDefaults(MelvenixApplication.getInstance().getCurrentActivity(), builder);
                    StoreProvider.userStore().putLong("open_login_confirm", updateTime2);
                }
            } else if (TextUtils.equals("personInfo_compensation", system)) {
                long serverTs = msgObject.optLong("lastUpdateTime");
                long localTs = PersonInfoSync.getLocalTimestamp();

                Logger.info("sampleapp","personInfo_compensation, localTs = " + localTs +", serverTs = " + serverTs);

                // The sync runs on the database executor, and only when the server time is newer
                // than the local one.
                if (localTs < serverTs) {
                    ImSdkUtils.getDbExecutor().execute(() -> syncPersonInfo(serverTs));
                }
            } else if (TextUtils.equals("smartattNotice", system)) {
                String event = msgObject.optString("event");
                long ts = msgObject.optLong("timestamp");
                long updateTimeTemp = extSystemMsgObject.optLong("updateTime");
                // CONFIG always updates the attendance config with msg.timestamp. STATUS is
                // deduplicated by the outer updateTime saved in the person store, which is a
                // separate value from the timestamp passed on.
                if (TextUtils.equals(event, "CONFIG")) {
                    SmartAttHelper.updateAttendConfig2(ts);
                } else if (TextUtils.equals(event, "STATUS")) {
                    long updateTimeTempSaved = StoreProvider.personStore().getLong("smart_notice_status_ts");
                    if (updateTimeTempSaved <= 0 || updateTimeTempSaved < updateTimeTemp) {
                        SmartAttHelper.updateAttendStatus2(ts);
                        StoreProvider.personStore()
                                .putLong("smart_notice_status_ts", updateTimeTemp);
                    }
                }
            } else if ("cardMsg".equals(system)) {
                long updateTimeTemp = msgObject.optLong("updateTime");
                long updateTimeTempSaved = SyncTimestampStore.getCardChangeLastUpdateTime();
                if (updateTimeTempSaved < updateTimeTemp) {
                    // With no saved time, the fetch window starts 10 s before the pushed time: an
                    // updateTime of 50000 fetches from 40000 to 50000.
                    if (updateTimeTempSaved == 0) {
                        updateTimeTempSaved = updateTimeTemp - 10 * 1000;
                    }
                    CardMsgHelper.fetchCardIdList(null, updateTimeTempSaved, updateTimeTemp, 1);
                }
            } else if ("pubsub".equals(system)) {
                long updateTimeTemp = msgObject.optLong("updateTime");
                long updateTimeTempSaved = SyncTimestampStore.getPubAccSubscriptionChangeTime();
                if (updateTimeTempSaved < updateTimeTemp) {
                    // The stored time advances only inside syncPubsubAccounts after a successful
                    // response; a failed sync leaves it older, so the next pubsub push tries
                    // again.
                    ImSdkUtils.getGeneralExecutor().execute(() -> syncPubsubAccounts(updateTimeTemp));
                }
            } else if ("app_devops".equals(system)) {
                long updateTimeTemp = extSystemMsgObject.optLong("updateTime");
                String action = msgObject.optString("action");
                // The media cache clear is only requested here, as an event, and this code stores
                // no cleared time. The mini app branch, by contrast, records its time right after
                // clearing; an absent appId is passed on as "".
                if (TextUtils.equals(action, "clear_media_cache")) {
                    long clearedTs = UserPrefs.getLocalClearMediaCacheTs();
                    if (clearedTs <= 0 || clearedTs < updateTimeTemp) {
                        EventCenter.getDefault().post(new ClearMediaCacheEvent(updateTimeTemp, action));
                    }
                } else if (TextUtils.equals(action, "clear_miniapp_cache")) {
                    long clearedTs = StoreProvider.personStore().getLong("clear_miniapp_cache_ts");
                    if (clearedTs <= 0 || clearedTs < updateTimeTemp) {
                        String appId = msgObject.optString("appId");
                        MiniAppCacheManager.getInstance().clearCache(appId);
                        StoreProvider.personStore().putLong("clear_miniapp_cache_ts", updateTimeTemp);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "extSystemMsg";
    }
}
