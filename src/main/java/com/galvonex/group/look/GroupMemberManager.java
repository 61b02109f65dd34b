/*
 * Runs add, create and delete requests for group members, all working on the Group given through
 * setGroup. addMembers and createGroupWithMembers both read the picker's result Intent through
 * extractNewPersonIds, which drops ids already in the group. addMembers sends them to the current
 * group, while createGroupWithMembers merges them with the current participants and creates a new
 * group. Both subscribe the outside-contact ids on success and return a chat Intent built by
 * buildResultIntent. setGroup must run before add or create, because both read group fields.
 */
package com.galvonex.group.look;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTParticipantDataHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.meeting.common.request.NetworkErrorHandler;
import com.galvonex.meeting.common.request.ResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.utils.AsyncRunner;

import grouprequest.CreateGroupRequestCallback;
import grouprequest.GroupRequests;


import cb.PersonSelectCache;
import common.ToastUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class GroupMemberManager {
    /**
     * Receives the group the user should land in and an Intent that opens its chat.
     */
    public interface ResultCallback {
        void onResult(Group group, Intent intent);
    }

    /**
     * onMembersAdded runs when members join the existing group; onResult runs only when the
     * ext-group fallback created a new group.
     */
    public interface AddMembersCallback extends ResultCallback {
        void onMembersAdded(List<PersonDetail> members);
    }

    public interface DeleteMembersCallback {
        void onDeleted();
    }

    /**
     * Package-visible so that AddMembersRequestCallback and ExtGroupCreateCallback can read app
     * and group.
     */
    Application app;
    Group group;

    public GroupMemberManager(Application application) {
        this.app = application;
    }

    /**
     * Null or empty lists are skipped. Otherwise the save runs through AsyncRunner, and it reads
     * the group field when the task runs, not when it was queued.
     */
    final void cacheMembers(final List<PersonDetail> members) {
        if (CollectionUtils.isNotEmpty(members)) {
            AsyncRunner.run(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    PersonDao.getInstance().saveGroupMembers(members, group);
                    Log.d("test", "subscribe: ");
                    e.onComplete();
                }
            });
        }
    }

    final void subscribeGroupMembers(final ArrayList<String> outermostPersonIdList) {
        // A null or empty list sends no subscribe request.
        if (CollectionUtils.isNotEmpty(outermostPersonIdList)) {
            GroupRequests.subscribeMembers(group.groupId, outermostPersonIdList,
                    new NetworkErrorHandler() {
                        @Override
                        public boolean isExtGroupError(NetworkException e) {
                            return true;
                        }
                    });
        }
    }

    /**
     * Returns null when the extra is absent, the array is empty, or every picked id is already a
     * participant; only the last case shows a toast. Example: picked {a, b} with a already in the
     * group returns {b}.
     */
    private Set<String> extractNewPersonIds(Intent data) {
        if (data.hasExtra("personId")) {
            final String[] personIds = data.getStringArrayExtra("personId");
            if (personIds.length == 0) {
                return null;
            }

            final Set<String> rst = new HashSet<>(Arrays.asList(personIds));
            rst.removeAll(group.paticipantIds);
            if (CollectionUtils.isEmpty(rst)) {
                ToastUtils.showToast(app, R.string.cannot_add_repeat_im);
                return null;
            }
            return rst;
        } else {
            return null;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP is set on the Intent. userId is added only when the group has
     * exactly one participant, and that participant's id is used.
     */
    final Intent buildResultIntent(Group group) {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isCreate", true);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        return intent;
    }

    void addMembers(Intent data, AddMembersCallback callback) {
        final Set<String> personIds = extractNewPersonIds(data);
        if (CollectionUtils.isNotEmpty(personIds)) {
            // The selected contacts come from the Intent extra if present, otherwise from
            // PersonSelectCache. The cache is cleared right after, so the next pick starts empty
            // even if this request fails.
            final ArrayList outermostPersonIdList = (ArrayList) data.getSerializableExtra("personIdOutContact");
            final List selectedContacts = (List) (data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers") != null
                    ? data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers")
                    : PersonSelectCache.getInstance().getPersons());
            PersonSelectCache.getInstance().clear();
            GroupRequests.addMembers(group.groupId, personIds, new AddMembersRequestCallback(
                    this,
                    outermostPersonIdList,
                    selectedContacts,
                    callback,
                    personIds));
        }
    }

    void createGroupWithMembers(Intent data, ResultCallback callback) {
        final Set<String> personIds = extractNewPersonIds(data);
        if (CollectionUtils.isNotEmpty(personIds)) {
            // The same set now holds the new and the existing ids, so the created group contains
            // everyone plus the picked people. That set goes both to the request and to its
            // callback.
            personIds.addAll(group.paticipantIds);

            final ArrayList outermostPersonIdList = (ArrayList) data.getSerializableExtra("personIdOutContact");

            final List selectedContacts = (List) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");

            GroupRequests.createGroup(personIds, new CreateGroupRequestCallback(personIds) {
                @Override
                protected void onSuccess(CreateGroupCtoModel ctoModel) {
                    super.onSuccess(ctoModel);
                    subscribeGroupMembers(outermostPersonIdList);
                    if (callback != null) {
                        callback.onResult(getCreatedGroup(), buildResultIntent(getCreatedGroup()));
                    }
                }
            });
        }
    }

    /**
     * callback is invoked without a null check, so callers must pass one.
     */
    public void deleteMembers(final String groupId, final Collection<String> index, final DeleteMembersCallback callback) {
        GroupRequests.removeMembers(groupId,index,new ResponseCallback<UpdateGroupMemberCtoModel>() {
            @Override
            protected void onSuccess(UpdateGroupMemberCtoModel ctoModel) {
                super.onSuccess(ctoModel);
                ToastUtils.showToast(app, R.string.delete_succ);
                // Local participant rows are removed only after the server confirms, and before
                // the caller is told.
                XTParticipantDataHelper.deleteParticipants(new ArrayList<>(index), groupId);
                callback.onDeleted();
            }
        });
    }

    /**
     * LookMemberViewModel calls this from fillParticipants each time the group is loaded.
     */
    void setGroup(Group group){
        this.group=group;
    }
}
