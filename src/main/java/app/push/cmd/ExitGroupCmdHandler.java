/*
 * Handles "exitGroup" by scheduling a sync of exited groups. It does so when no local update time
 * is stored, or when the server's lastUpdateTime sorts after the stored value.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import common.StringUtils;

import com.melvenix.android.data.prefs.UserPrefs;

import scheduler.SyncTaskScheduler;

import org.json.JSONObject;

import app.push.PushCmdHandler;

public class ExitGroupCmdHandler extends PushCmdHandler  {
    @Override
    protected void handle(JSONObject jsonObject) {
        String updateTime = jsonObject.optString("lastUpdateTime");
        String localUpdateTime = UserPrefs.getExitGroupsLastUpdateTime();
        if (StringUtils.isEmpty(localUpdateTime)) {
            SyncTaskScheduler.getInstance().syncExitGroups();
        } else {
            // The timestamps are compared as strings, so "1005" beats "1004". An empty server
            // value never passes this check, but it still syncs above when nothing is stored
            // locally.
            if (updateTime.compareTo(localUpdateTime) > 0) {
                SyncTaskScheduler.getInstance().syncExitGroups();
            }
        }

    }

    @NonNull
    @Override
    public String getCommandName() {
        return "exitGroup";
    }
}
