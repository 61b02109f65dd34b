/*
 * Registers a listener for the "presence" command. Its onCommand and cancel do nothing, so
 * presence pushes are received and discarded.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.push.PushCmdListener;

/**
 * "presence"指令
 */
public class PresenceCmdHandler implements PushCmdListener {

    @Override
    public void onCommand(JSONObject jsonObject) {

    }

    @NonNull
    @Override
    public String getCommandName() {
        return "presence";
    }

    @Override
    public void cancel() {

    }
}
