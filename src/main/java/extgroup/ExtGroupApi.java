package extgroup;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import app.prefs.AppPrefs;
import grouprequest.CreateGroupRequestCallback;
import grouprequest.GroupRequests;

/**
 * The account side of the app's group features: whether a user is signed in, and so whether the
 * account's data (messages, check-in, sync) is there to work on; and the external groups, which
 * take external contacts beside colleagues.
 */
public class ExtGroupApi {

    public interface ExtGroupCallback {
        void onGroupCreated(Group group);

        void onCreateError(String msg);
    }

    public static boolean isLoggedIn() {
        return AppPrefs.isLogin();
    }

    public static boolean isAvailable() {
        return isLoggedIn();
    }

    /** An external group of the group's members and the people. */
    public static void createExtGroup(Group group, String[] personIds, final ExtGroupCallback callback) {
        Set<String> ids = new LinkedHashSet<>(group.paticipantIds);
        ids.addAll(Arrays.asList(personIds));
        ids.remove(Me.get().id);
        GroupRequests.createGroup(ids, "ext", new CreateGroupRequestCallback(ids) {
            @Override
            protected void onSuccess(com.galvonex.group.request.model.CreateGroupCtoModel ctoModel) {
                super.onSuccess(ctoModel);
                callback.onGroupCreated(getCreatedGroup());
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onCreateError(exception.getErrorMessage());
            }
        });
    }
}
