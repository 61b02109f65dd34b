/*
 * Handles "directPush" commands. Entries without a msg object are dropped, and the delegate gets
 * the first chance to consume the command. Otherwise only "msgChg" changes whose dataKey is in a
 * fixed set are forwarded to the IM sender as a message entity.
 */
package app.push.cmd;

import androidx.annotation.NonNull;

import com.galvonex.delegate.DelegateHelper;
import com.galvonex.im.ImMessageSender;
import com.galvonex.imsdk.entity.ImMessageEntity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

import app.push.PushCmdHandler;

public class DirectPushCmdHandler extends PushCmdHandler {

    /**
     * Holds the dataKey values that are forwarded for "msgChg"; any other key, including an absent
     * one read as "", is ignored.
     */
    private static final Set<String> DIRECT_PUSH_DATA_KEYS = new HashSet<>();
    static {
        DIRECT_PUSH_DATA_KEYS.add("quickExpr");
        DIRECT_PUSH_DATA_KEYS.add("replyCount");
        DIRECT_PUSH_DATA_KEYS.add("solitaire");
    }

    @Override
    protected void handle(JSONObject jsonObject) {
        final String type = jsonObject.optString("type");
        final JSONObject msg = jsonObject.optJSONObject("msg");
        if (msg == null) {
            return;
        }

        // A true result means the delegate handled the command, so no local handling follows.
        if (DelegateHelper.INSTANCE.parseDirectPushCmd(type, msg)) {
            return;
        }
        if ("msgChg".equals(type)) {
            final String dataKey = msg.optString("dataKey");
            if (DIRECT_PUSH_DATA_KEYS.contains(dataKey)) {
                ImMessageSender.sendDirectPush(new ImMessageEntity(msg), "direct push arrive");
            }
        }
    }

    @NonNull
    @Override
    public String getCommandName() {
        return "directPush";
    }
}
