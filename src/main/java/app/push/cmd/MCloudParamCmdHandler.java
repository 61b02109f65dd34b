/*
 * Handles "mCloudParam" by scheduling a parameter sync with the server's lastUpdateTime. It does
 * so when no local time is stored, or when the server time sorts after the stored one.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import common.StringUtils;

import com.melvenix.android.data.prefs.UserPrefs;

import scheduler.SyncTaskScheduler;

import org.json.JSONObject;

import app.push.PushCmdHandler;

/**
 * "mCloudParam"指令
 */
public class MCloudParamCmdHandler extends PushCmdHandler {
    @Override
    protected void handle(JSONObject jsonObject) {
        String updateTime = jsonObject.optString("lastUpdateTime");
        String localUpdateTime = UserPrefs.getMCloudParamLastUpdateTime();
        if (StringUtils.isEmpty(localUpdateTime)) {
            SyncTaskScheduler.getInstance().syncMCloudParam(updateTime);
        } else {
            // The times are compared as strings, so "1005" sorts after "1004". When no local time
            // exists, the sync above runs even with an empty server time and receives that empty
            // string.
            if (updateTime.compareTo(localUpdateTime) > 0) {
                SyncTaskScheduler.getInstance().syncMCloudParam(updateTime);
            }
        }
    }


    @NonNull
    @Override
    public String getCommandName() {
        return "mCloudParam";
    }
}
