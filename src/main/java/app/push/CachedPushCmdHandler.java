package app.push;

import android.text.TextUtils;

import com.melvenix.android.dao.MessageSyncManager;

import org.json.JSONObject;

/**
 * A command that tells of messages up to the server's "lastUpdateTime". An enabled handler syncs
 * the messages when that time is later than the local one (getLastUpdateTime); the latest time it
 * has synced for is cached, so a repeated command does not sync again. A disabled handler drops
 * the command.
 */
public abstract class CachedPushCmdHandler extends PushCmdHandler {

    private String cachedUpdateTime;

    protected abstract String getLastUpdateTime();

    protected abstract boolean isEnabled();

    @Override
    protected void handle(JSONObject jsonObject) {
        if (!isEnabled()) {
            return;
        }
        String updateTime = jsonObject.optString("lastUpdateTime");
        String localUpdateTime = getLastUpdateTime();
        if (TextUtils.isEmpty(updateTime)
                || (!TextUtils.isEmpty(localUpdateTime) && updateTime.compareTo(localUpdateTime) <= 0)
                || (cachedUpdateTime != null && updateTime.compareTo(cachedUpdateTime) <= 0)) {
            return;
        }
        cachedUpdateTime = updateTime;
        MessageSyncManager.getInstance().sync();
    }
}
