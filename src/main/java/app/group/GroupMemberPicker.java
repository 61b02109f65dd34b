/*
 * Lets the user pick people and adds them to a group on the server. startSelect stores the
 * caller's request code and opens the selector service with the group's current participant ids.
 * The selector's callback hands the chosen people to addMembers, which posts their ids to the
 * add-members endpoint. On success the server's group becomes the presenter's group, the chat's
 * stored copy gets the new participant list minus the signed-in user, and the callback hears of
 * the change. handleResult asks for a refresh only when its code matches the one startSelect
 * stored.
 */
package app.group;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.request.JSONRequest;
import com.galvonex.service.ISelectorService;
import com.melvenix.android.dao.XTMessageDataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;

/**
 * Adds members to the group: the people picked in the person selector join it on the server.
 */
public class GroupMemberPicker {

    public interface MemberPickerCallback {
        void onRefresh();

        void onMembersChanged();

        void onMoreMembers(boolean hasMoreMembers);
    }

    private final Activity activity;
    private final GroupSettingPresenter presenter;
    private final MemberPickerCallback callback;
    /**
     * Stays -1 until startSelect stores a caller's code, and handleResult compares each incoming
     * code against it.
     */
    private int requestCode = -1;

    public GroupMemberPicker(Activity activity, GroupSettingPresenter presenter, MemberPickerCallback callback) {
        this.activity = activity;
        this.presenter = presenter;
        this.callback = callback;
    }

    public void startSelect(Intent data, final Group group, int code, String userId, boolean page) {
        // Without a group there is no id to add to or participant list to pass, so nothing opens
        // and requestCode keeps its previous value.
        if (group == null) {
            return;
        }
        requestCode = code;
        ISelectorService selector = ServiceLocator.getInstance().getService(ISelectorService.NAME);
        // The lambda must return Unit because the selector takes a Kotlin function type.
        selector.selectPerson(activity, group.paticipantIds, persons -> {
            addMembers(group.groupId, persons);
            return kotlin.Unit.INSTANCE;
        });
    }

    /** A result of the selection screen shows the group anew. */
    public void handleResult(int requestCode, Intent data) {
        // Results for other request codes are ignored here, so another screen's result does not
        // trigger a refresh.
        if (requestCode == this.requestCode) {
            callback.onRefresh();
        }
    }

    private void addMembers(String groupId, List<PersonDetail> persons) {
        List<String> ids = new ArrayList<>();
        for (PersonDetail person : persons) {
            ids.add(person.id);
        }
        String body;
        try {
            // personIds is a JSON array serialized to a string, not a nested array: group "g1"
            // with people "a" and "b" gives {"groupId":"g1","personIds":"[\"a\",\"b\"]"}, and no
            // people give "[]".
            body = new JSONObject().put("groupId", groupId).put("personIds", new JSONArray(ids).toString()).toString();
        } catch (JSONException e) {
            // Rethrown unchecked so addMembers needs no throws clause and the selector callback
            // stays a plain lambda.
            throw new IllegalStateException(e);
        }
        NetManager.getInstance().sendRequest(new JSONRequest("xuntong/ecLite/convers/group/addMembers.action", body,
                new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // The reply is parsed into the updated group, which replaces the presenter's
                    // copy before the local chat record is touched.
                    Group group = CreateGroupRequestV3.parseAndCacheResponse(new JSONObject(result));
                    presenter.setGroup(group);
                    // the chat keeps the group's members without the user
                    Group kept = XTMessageDataHelper.queryGroup(groupId, null, true);
                    // When the chat has no stored group, only the presenter's copy is updated.
                    if (kept != null) {
                        // Copied so that removing the user below leaves the presenter's group list
                        // untouched.
                        kept.paticipantIds = new ArrayList<>(group.paticipantIds);
                        // An external group lists the user by ext id, any other by plain id;
                        // remove takes the first match and changes nothing if the id is absent.
                        kept.paticipantIds.remove(group.isExtGroup() ? Me.get().getExtId() : Me.get().id);
                        new XTMessageDataHelper(activity).update(kept);
                    }
                    callback.onMembersChanged();
                } catch (JSONException e) {
                    // A reply that fails to parse is shown as an error, and onMembersChanged is
                    // not called.
                    presenter.showError(e.getMessage());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                presenter.showError(exception.getErrorMessage());
            }
        }));
    }
}
