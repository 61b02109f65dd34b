/*
 * Configures the shared cached-command handling for "message", using the session's cached message
 * update time as its baseline. isEnabled returns false, so this handler reports itself as
 * disabled.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import com.dornemex.eas.eclite.cache.Cache;

import session.CacheSession;

import app.push.CachedPushCmdHandler;

/**
 * "message"指令
 */
public class MessageCmdHandler extends CachedPushCmdHandler {

    @Override
    protected String getLastUpdateTime() {
        return Cache.getMsgLastUpdateTime(CacheSession.getInstance().getSessionId());
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "message";
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }
}
