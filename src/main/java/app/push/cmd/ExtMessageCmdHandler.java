/*
 * Configures the shared cached-command handling for "extMessage" as enabled. The external group
 * last update time from user prefs serves as its local baseline.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;

import app.push.CachedPushCmdHandler;

/**
 * "extMessage"指令
 */
public class ExtMessageCmdHandler extends CachedPushCmdHandler {

    @Override
    protected String getLastUpdateTime() {
        return UserPrefs.getExtGroupLastUpdateTime();
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "extMessage";
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }
}
