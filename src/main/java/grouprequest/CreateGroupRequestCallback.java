/*
 * Receives the server's answer to a create-group request, builds a local Group from it and stores
 * it through XTMessageDataHelper. It then keeps the group for getCreatedGroup. The participant
 * objects come from the local person store, looked up by the picked ids minus the current user.
 */
package grouprequest;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.meeting.common.request.ResponseCallback;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the group that the server made of the picked people, with those people as its members.
 */
public class CreateGroupRequestCallback extends ResponseCallback<CreateGroupCtoModel> {
    private final Collection<String> personIds;
    private Group createdGroup;

    public CreateGroupRequestCallback(Collection<String> personIds) {
        super(true);
        this.personIds = personIds;
    }

    @Override
    protected void onSuccess(CreateGroupCtoModel ctoModel) {
        Group group = new Group();
        group.groupId = ctoModel.groupId;
        group.groupName = ctoModel.groupName;
        group.groupType = ctoModel.groupType;
        group.status = 3;
        group.paticipantIds = ctoModel.participantIds;
        group.managerIds = ctoModel.managerIds;
        List<String> others = new ArrayList<>(personIds);
        // The current user is dropped before the lookups; List.remove(Object) removes only the
        // first matching entry.
        others.remove(Me.get().id);
        // Two queries that differ only in their second flag are run. The second query's results
        // are appended to the first, so the list holds the matches of both.
        group.paticipant = PersonDao.getInstance().queryPersons(others, false, false);
        group.paticipant.addAll(PersonDao.getInstance().queryPersons(others, true, false));
        new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
        createdGroup = group;
    }

    /**
     * Null until onSuccess has run, for example while the request is pending or after it failed.
     */
    public Group getCreatedGroup() {
        return createdGroup;
    }
}
