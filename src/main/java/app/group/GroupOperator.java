/*
 * Runs group-setting actions and reports each through one callback. Rename and quit call
 * onOperationStarted first, then post their string parameters as a flat JSON object through send
 * and report the listener's outcome. Clearing history works only on the local message cache and
 * reports at once, on the calling thread. updateSetting passes a rename outcome from elsewhere to
 * the same onGroupNameChanged callback.
 */
package app.group;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The group settings' operations: rename, clear the history on the device, and leave.
 */
public class GroupOperator {

    public interface GroupOperationCallback {
        void onHistoryCleared(boolean success);

        /**
         * removeMember passes its personId as the second value for both outcomes.
         */
        void onMemberRemoved(boolean success, String newManagerId);

        void onOperationStarted();

        void onGroupNameChanged(boolean success, String result);

        void onStatusChanged(boolean success, String groupId, int newStatus);
    }

    private final GroupOperationCallback callback;

    public GroupOperator(GroupOperationCallback callback) {
        this.callback = callback;
    }

    /** Hands on the outcome of a rename made elsewhere. */
    public void updateSetting(boolean success, String result, String groupId) {
        callback.onGroupNameChanged(success, result);
    }

    public void renameGroup(String groupId, final String name) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupName", name);
        // Reported before the request goes out, so the screen can show progress while waiting for
        // the reply.
        callback.onOperationStarted();
        send("xuntong/ecLite/convers/group/rename.action", params, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // The callback receives the name that was sent, not anything read from the reply.
                callback.onGroupNameChanged(true, name);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // On failure the string is the error message, so its meaning depends on the
                // success flag.
                callback.onGroupNameChanged(false, exception.getErrorMessage());
            }
        });
    }

    public void clearHistory(String groupId) {
        // Each cached message is deleted one at a time; success is always reported, even for an
        // empty cache.
        for (RecMessageItem item : MsgCacheItem.loadGroup(groupId)) {
            MsgCacheItem.delete(groupId, item);
        }
        callback.onHistoryCleared(true);
    }

    /** The person (the user) leaves the group. */
    public void removeMember(final String personId, String groupId) {
        Map<String, String> params = new HashMap<>();
        // Only the group id goes in the request; personId is used only in the callback.
        params.put("groupId", groupId);
        callback.onOperationStarted();
        send("xuntong/ecLite/convers/group/quit.action", params, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                callback.onMemberRemoved(true, personId);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onMemberRemoved(false, personId);
            }
        });
    }

    private static void send(String path, Map<String, String> params, Response.Listener<String> listener) {
        // Gson turns the map into a flat object such as {"groupId":"g1","groupName":"Team"}; the
        // key order follows the HashMap and may vary.
        NetManager.getInstance().sendRequest(new JSONRequest(path, new Gson().toJson(params), listener));
    }
}
