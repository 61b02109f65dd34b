/*
 * Handles the "appSub" push command by passing the server's lastUpdateTime, or an empty string
 * when absent, straight to the app subscription sync; it does no local comparison.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import appsub.AppSubscriptionSync;

import org.json.JSONObject;

import app.push.PushCmdHandler;

public class AppSubCmdHandler extends PushCmdHandler {

    @Override
    protected void handle(JSONObject jsonObject) {
        String serverTs = jsonObject.optString("lastUpdateTime");
        AppSubscriptionSync.syncAppSub(serverTs);
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "appSub";
    }
}
