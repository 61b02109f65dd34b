package app.push;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Takes the push connection's commands of one name (the "cmd" of a pushed message).
 */
public interface PushCmdListener {

    void onCommand(JSONObject jsonObject);

    @NonNull
    String getCommandName();

    void cancel();
}
