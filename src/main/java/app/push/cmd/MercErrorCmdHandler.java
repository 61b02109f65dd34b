/*
 * Handles "merc_error" pushes with code 1 by restarting the push connection, debounced and
 * rate-limited on the main thread. Each such push cancels any pending restart and schedules one a
 * second later, so a burst collapses into a single attempt 1 s after the last push. When the
 * attempt fires, close then reopen runs only if more than 10 s have passed since the last restart;
 * otherwise the attempt is dropped, not rescheduled. Other codes are ignored.
 */
package app.push.cmd;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import logging.Logger;

import app.push.PushCmdHandler;
import app.push.PushConnectionManager;

/**
 * "merc_error"指令
 */
public class MercErrorCmdHandler extends PushCmdHandler {

    /**
     * Created on the first code-1 push and reused after that; its callback reads and writes
     * lastReopenTime on the main looper.
     */
    private Handler uiHandler;
    /**
     * Holds the wall-clock millis of the last restart. It starts at 0, so the first attempt passes
     * the 10 s check.
     */
    private long lastReopenTime; //最小间隔10秒进行一次重连

    @Override
    protected void handle(JSONObject jsonObject) {
        int code = jsonObject.optInt("code");
        if (code == 1) {
            if (uiHandler == null) {
                Logger.info("sampleapp-im", "MercErrorCmdHandler realHandSingleMessage, " +
                        "uiHandler null, create");
                uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Logger.info("sampleapp-im", "MercErrorCmdHandler handleMessage, " +
                                "enter");
                        // Example: with a restart at 0 s, a push at 8 s fires at 9 s, which is not
                        // over 10 s, so nothing happens until another push arrives.
                        if (System.currentTimeMillis() - lastReopenTime > 10 * 1000) {
                            Logger.info("sampleapp-im", "MercErrorCmdHandler handleMessage, " +
                                    "间隔大于10秒，执行close reopen");
                            PushConnectionManager.getInstance().close();
                            PushConnectionManager.getInstance().reopen();

                            lastReopenTime = System.currentTimeMillis();
                        }
                        return true;
                    }
                });
            }
            // Removing what 0 is waiting first means repeated pushes reset the one-second delay
            // instead of queueing several restarts.
            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "merc_error";
    }
}
