/*
 * Handles "messageRead" by scheduling a message read sync with the server time. It does so only
 * when that time is present and either the cloud config holds no read time or the server time
 * sorts after it.
 */
package app.push.cmd;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import common.StringUtils;

import config.CloudConfig;

import scheduler.SyncTaskScheduler;

import org.json.JSONObject;

import app.push.PushCmdHandler;

/**
 * "messageRead"指令
 */
public class MessageReadCmdHandler extends PushCmdHandler {

    @Override
    protected void handle(JSONObject jsonObject) {
        String updateTime = jsonObject.optString("lastUpdateTime");
        // An empty server time returns here, before any comparison, so it can never start a sync.
        if (TextUtils.isEmpty(updateTime)) {
            return;
        }
        String localUpdateTime = CloudConfig.getInstance().getMessageReadUpdateTime();
        if (StringUtils.isEmpty(localUpdateTime) ||
                updateTime.compareTo(localUpdateTime) > 0) {
            SyncTaskScheduler.getInstance().syncMessageRead(updateTime);
        }
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "messageRead";
    }
}
