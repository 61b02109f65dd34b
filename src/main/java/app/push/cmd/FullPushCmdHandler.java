/*
 * Forwards "fullPush" commands to the delegate as a type string and the msg as a string, after
 * logging the whole payload at debug level.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import com.galvonex.delegate.DelegateHelper;

import org.json.JSONObject;

import logging.Logger;

import app.push.PushCmdHandler;

/**
 * "fullPush"指令
 */
public class FullPushCmdHandler extends PushCmdHandler {

    private static final String TAG = "l";

    @Override
    protected void handle(JSONObject jsonObject) {
        Logger.debug(TAG, "realHandSingleMessage: " + jsonObject.toString());
        final String type = jsonObject.optString("type");
        final String msg = jsonObject.optString("msg");
        if (msg == null) {
            return;
        }
        // The delegate's return value is not used, and nothing else in this handler acts on the
        // command.
        DelegateHelper.INSTANCE.parseFullPushCmd(type, msg);
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "fullPush";
    }
}
