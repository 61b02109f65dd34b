/*
 * Handles "exitExtGroup" by scheduling a sync of exited external groups. It does so when no local
 * update time is stored, or when the server's lastUpdateTime sorts after the stored one.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import common.StringUtils;

import com.melvenix.android.data.prefs.UserPrefs;

import scheduler.SyncTaskScheduler;

import org.json.JSONObject;

import app.push.PushCmdHandler;

public class ExitExtGroupCmdHandler extends PushCmdHandler {
    @Override
    protected void handle(JSONObject jsonObject) {
        String updateTime = jsonObject.optString("lastUpdateTime");
        String localUpdateTime = UserPrefs.getExitExtGroupsLastUpdateTime();
        if (StringUtils.isEmpty(localUpdateTime)) {
            SyncTaskScheduler.getInstance().syncExitExtGroups();
        } else {
            // This is a plain string comparison, so "1005" sorts after "1004". An absent server
            // value is "", which never sorts after a non-empty local value, so it triggers no
            // sync.
            if (updateTime.compareTo(localUpdateTime) > 0) {
                SyncTaskScheduler.getInstance().syncExitExtGroups();
            }
        }
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "exitExtGroup";
    }
}
