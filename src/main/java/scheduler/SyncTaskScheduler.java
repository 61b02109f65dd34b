/*
 * Runs incremental syncs against xuntong/ecLite/convers/sync/<name>. Each public method posts its
 * stored last-update time and, on success, stores the time from the reply, so the next call asks
 * from there. All five share one sync helper, which builds the JSON body, sends it through
 * NetManager, and hands the parsed reply to a per-sync Store. Network failures and Store failures
 * are only logged, so the stored time stays unchanged and the next call repeats the same window.
 */
package scheduler;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONObject;

import app.prefs.TeamConfig;
import config.CloudConfig;
import logging.Logger;

/**
 * The syncs that push commands start: each asks the IM server for what changed since the local
 * time and keeps the server's time of it (and, for the team's mobile parameters, the parameters),
 * where the command handlers read it on the next command.
 */
public class SyncTaskScheduler {

    private static final SyncTaskScheduler INSTANCE = new SyncTaskScheduler();

    public static SyncTaskScheduler getInstance() {
        return INSTANCE;
    }

    public void syncExitGroups() {
        // When the reply has no lastUpdateTime, optString gives an empty string, and that is
        // stored and sent on the next call.
        sync("exitGroups", UserPrefs.getExitGroupsLastUpdateTime(), data ->
                UserPrefs.setExitGroupsLastUpdateTime(data.optString("lastUpdateTime")));
    }

    public void syncExitExtGroups() {
        sync("exitExtGroups", UserPrefs.getExitExtGroupsLastUpdateTime(), data ->
                UserPrefs.setExitExtGroupsLastUpdateTime(data.optString("lastUpdateTime")));
    }

    /**
     * updateTime is used only as the fallback when the reply has no lastUpdateTime. The request
     * always sends the stored time, not the argument.
     */
    public void syncMessageRead(String updateTime) {
        sync("messageRead", CloudConfig.getInstance().getMessageReadUpdateTime(), data ->
                CloudConfig.getInstance().setMessageReadUpdateTime(data.optString("lastUpdateTime", updateTime)));
    }

    public void syncExtMessageRead(String updateTime) {
        sync("extMessageRead", UserPrefs.getExtMsgLastReadUpdateTime(), data ->
                UserPrefs.setExtMsgLastReadUpdateTime(data.optString("lastUpdateTime", updateTime)));
    }

    /** The team's mobile parameters go into the team config. */
    public void syncMCloudParam(String updateTime) {
        // params may be absent. The time is stored either way, so a reply without params still
        // moves this sync forward.
        sync("mCloudParam", UserPrefs.getMCloudParamLastUpdateTime(), data -> {
            JSONObject params = data.optJSONObject("params");
            if (params != null) {
                TeamConfig.applyServerConfig(params);
            }
            UserPrefs.setMCloudParamLastUpdateTime(data.optString("lastUpdateTime", updateTime));
        });
    }

    /**
     * A Store may throw, for example JSONException. sync catches and logs it, so a bad reply ends
     * that sync only.
     */
    private interface Store {
        void store(JSONObject data) throws Exception;
    }

    private void sync(final String name, String localUpdateTime, final Store store) {
        // JSONObject.quote escapes the time and turns null into an empty quoted string. For
        // example, a stored 12345 gives the body {"lastUpdateTime":"12345"}.
        String body = "{\"lastUpdateTime\":" + JSONObject.quote(localUpdateTime) + "}";
        NetManager.getInstance().sendRequest(new JSONRequest("xuntong/ecLite/convers/sync/" + name, body,
                new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // A null reply becomes an empty object, so each Store sees missing fields
                    // rather than null data.
                    store.store(result == null ? new JSONObject() : new JSONObject(result));
                } catch (Exception e) {
                    // A reply that is not valid JSON also lands here, and the stored time is left
                    // as it was.
                    Logger.info("sampleapp-im", "sync " + name + " not kept: " + e);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // No retry is scheduled; the next push command that calls this method asks again
                // from the same stored time.
                Logger.info("sampleapp-im", "sync " + name + " failed: " + exception.getMessage());
            }
        }));
    }
}
