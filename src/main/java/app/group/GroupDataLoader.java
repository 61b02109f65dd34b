/*
 * Feeds a group settings presenter: init shows the group kept in the device cache, or a
 * placeholder built from the passed title and header when none is kept, then asks the server for
 * the group's info. The server's answer is parsed and cached by CreateGroupRequestV3 before the
 * presenter refreshes; a network failure or bad JSON goes to showError. loading is true from the
 * request's start until either callback runs.
 */
package app.group;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Loads the settings screen's group: the kept one at once, then the server's.
 */
public class GroupDataLoader {

    private final GroupSettingPresenter presenter;
    private boolean loading;

    public GroupDataLoader(GroupSettingPresenter presenter) {
        this.presenter = presenter;
    }

    public void init(String groupId, String userId, String title, String header) {
        // The placeholder carries only the id, name and header, so the screen has something to
        // show before the server answers.
        Group group = Cache.getGroup(groupId);
        if (group == null) {
            group = new Group();
            group.groupId = groupId;
            group.groupName = title;
            group.headerUrl = header;
        }
        presenter.setGroup(group);
        loadParticipants(groupId);
    }

    /** Fetches the group with its members from the server. */
    public void loadParticipants(String groupId) {
        loading = true;
        NetManager.getInstance().sendRequest(new JSONRequest("xuntong/ecLite/convers/group/info.action",
                new Gson().toJson(Collections.singletonMap("groupId", groupId)), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                loading = false;
                try {
                    // A reply that is not JSON lands in the catch below; loading is already false,
                    // so the screen isn't left waiting.
                    presenter.refreshGroup(CreateGroupRequestV3.parseAndCacheResponse(new JSONObject(result)));
                } catch (JSONException e) {
                    presenter.showError(e.getMessage());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                loading = false;
                presenter.showError(exception.getErrorMessage());
            }
        }));
    }

    /** Drops the group the user has left from the groups kept on the device. */
    public void removeGroup(String groupId) {
        Cache.removeGroup(groupId);
    }

    public boolean isLoading() {
        return loading;
    }
}
