package app.push;

import org.json.JSONObject;

/**
 * A push command listener whose work is done by handle(); nothing is left running to cancel.
 */
public abstract class PushCmdHandler implements PushCmdListener {

    protected abstract void handle(JSONObject jsonObject);

    @Override
    public void onCommand(JSONObject jsonObject) {
        handle(jsonObject);
    }

    @Override
    public void cancel() {
    }
}
