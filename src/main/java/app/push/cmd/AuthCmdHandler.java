/*
 * Listens for the "auth" push command and acts only when the server reports failure with error
 * code 2, forcing the user out. It clears the stored push status, closes the push connection,
 * schedules a process kill half a second later, runs the forced logout and then asks the
 * connection to reconnect. Any other result, including success, is ignored, and cancel has nothing
 * to release.
 */
package app.push.cmd;

import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import common.ActivityUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.PushStatusHelper;

import org.json.JSONObject;

import app.push.PushCmdListener;
import app.push.PushConnectionManager;

public class AuthCmdHandler implements PushCmdListener {

    @Override
    public void onCommand(JSONObject jsonObject) {

        boolean success = jsonObject.optBoolean("success");
        int errorCode = jsonObject.optInt("errorCode");

        // Rejected by the server: stop the push connection, log out and kill the process
        if (!success && errorCode == 2) {
            // The "error" field is passed on as the path for the forced logout. The erase flag
            // comes from the optional data object and stays false when data or the flag is absent.
            String path = jsonObject.optString("error");
            JSONObject data = jsonObject.optJSONObject("data");
            boolean erase = false;
            if (data != null) {
                erase = data.optBoolean("erase");
            }
            PushStatusHelper.clearPushStatus(MelvenixApplication.getAppContext());

            // 关闭长连接推送
            PushConnectionManager.getInstance().close();

            // Integer 1 is the message token. The kill is timed 500 ms after the current uptime,
            // which leaves the logout call below time to run before the process ends.
            MelvenixApplication.mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    PushConnectionManager.getInstance().close();
                    PushConnectionManager.getInstance().reset();
                    Process.killProcess(Process.myPid());
                }
            }, Integer.valueOf(1), SystemClock.uptimeMillis() + 500);

            ActivityUtils.handleForceLogout(MelvenixApplication.getAppContext(), path, erase);

            PushConnectionManager.getInstance().reconnect();

            return;
        }

    }

    @NonNull
    @Override
    public String getCommandName() {
        return "auth";
    }

    @Override
    public void cancel() {

    }
}
