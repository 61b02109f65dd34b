package groupcheck;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.support.net.NetClient2;

/**
 * Checks that a group can be opened: the device keeps it, else the server knows it (and the user
 * is in it).
 */
public class GroupChecker {
    private final GroupCheckCallback callback;

    public GroupChecker(GroupCheckCallback callback, String groupId) {
        this.callback = callback;
    }

    public void check(String groupId) {
        if (Cache.getGroup(groupId) != null) {
            callback.onResult(true);
            return;
        }
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        NetClient2.send(request, new GroupInfoResponse(), response ->
                callback.onResult(response.isSuccess() && response.getGroup() != null));
    }
}
