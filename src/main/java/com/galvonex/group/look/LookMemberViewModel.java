/*
 * Holds the member-list state for LookGroupMemberActivity. Its listener runs while the base view
 * model loads the group. It adds the current user (with any group nickname), moves managers
 * labelled as administrators to the top, gives the group to GroupMemberManager, and posts the
 * member count and whether adding is allowed. launchAddMember opens the picker, and
 * handleActivityResult routes its result to adding members or creating a group. Any resulting chat
 * Intent is exposed through chatIntent.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.utils.AsyncRunner;


import app.contacts.model.PersonIndexData;

import picker.GroupMemberPicker;


import common.ResourceUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class LookMemberViewModel extends AbsGroupMemberViewModel {

    /**
     * Filled by collectManager, emptied on each fillParticipants call, and kept out of the letter
     * index so managers stay at the top.
     */
    private List<PersonDetail> managers = new ArrayList<>();
    private MutableLiveData<Integer> memberCount = new MutableLiveData<>();
    private MutableLiveData<Boolean> canAddMember = new MutableLiveData<>();
    private MutableLiveData<Intent> chatIntent = new MutableLiveData<>();
    private String adminLabel = ResourceUtils.getString(R.string.administrator);
    private GroupMemberManager groupManager;

    public LookMemberViewModel(@NonNull Application application) {
        super(application);
        groupManager = new GroupMemberManager(application);
    }

    public static LookMemberViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LookMemberViewModel.class);
    }

    @Override
    protected MemberListener createListener() {
        return new LookMemberListener();
    }

    void launchAddMember(Activity activity) {
        // A groupType of 2 uses request code 1111, which adds members to this group. Any other
        // type uses 1112, which creates a new group from the current and the picked people.
        final boolean isFrameworkGroup = getGroup().groupType == 2;
        GroupMemberPicker.launch(activity, getGroup(), isFrameworkGroup ? 1111 : 1112, isFrameworkGroup);
    }

    MutableLiveData<Intent> getChatIntent() {
        return chatIntent;
    }

    public MutableLiveData<Integer> getMemberCount() {
        return memberCount;
    }

    MutableLiveData<Boolean> getCanAddMember() {
        return canAddMember;
    }

    /**
     * Returns true only for an OK result with code 1111 or 1112; a cancelled result or any other
     * code returns false.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        if (requestCode == 1111) {
            groupManager.addMembers(intent, new GroupMemberManager.AddMembersCallback() {
                @Override
                public void onMembersAdded(final List<PersonDetail> members) {
                    AsyncRunner.run(new ObservableOnSubscribe<PersonIndexData>() {
                        @Override
                        public void subscribe(ObservableEmitter<PersonIndexData> emitter) throws Exception {
                            // A copy of the current list without managers is made so new people
                            // are sorted and indexed with the ordinary members. Managers are put
                            // back at index 0 only after the letters are built. Example: managers
                            // [M], members [M, a, b], new [c] gives letters from [a, b, c], an
                            // index list [M, a, b, c], and a count of 4.
                            final List<PersonDetail> oldMembers = new ArrayList<>(LookMemberViewModel.this.members);
                            oldMembers.removeAll(managers);

                            for (PersonDetail person : members) {
                                addPerson(person);
                            }
                            oldMembers.addAll(members);
                            setMembers(oldMembers);
                            Pair pair = buildLetters(oldMembers);
                            oldMembers.addAll(0, managers);
                            emitter.onNext(buildIndexData(oldMembers, pair));
                            emitter.onComplete();
                        }
                    }, new Consumer<PersonIndexData>() {
                        @Override
                        public void accept(PersonIndexData personIndexData) throws Exception {
                            getIndexLiveData().setValue(personIndexData);
                            // Here the count is the size of the rebuilt list, managers included.
                            memberCount.postValue(personIndexData.getPersons().size());
                        }
                    });
                }

                @Override
                public void onResult(Group group, Intent intent) {
                    // Only reached when the ext-group fallback created a new group; the Activity
                    // then opens its chat.
                    chatIntent.setValue(intent);
                }
            });
        } else if (requestCode == 1112) {
            // 1112：创建群聊
            groupManager.createGroupWithMembers(intent, new GroupMemberManager.ResultCallback() {
                @Override
                public void onResult(Group group, Intent intent) {
                    chatIntent.setValue(intent);
                }
            });
        } else {
            return false;
        }
        return true;
    }

    private class LookMemberListener extends DefaultMemberListener {
        @Override
        public boolean collectManager(PersonDetail personDetail) {
            // Managers get the administrator label and go into managers; returning true marks them
            // as collected, and other people go to the default rule.
            if (getGroup().isManager(personDetail.id)) {
                personDetail.sortLetter = adminLabel;
                managers.add(personDetail);
                return true;
            }
            return super.collectManager(personDetail);
        }

        @Override
        public void appendManagers(List<PersonDetail> members) {
            super.appendManagers(members);
            // The members field is set to the managers list before the managers are prepended to
            // the list being built.
            setMembers(managers);
            members.addAll(0, managers);
        }

        @Override
        public void fillParticipants(Group group, List<PersonDetail> members) {
            super.fillParticipants(group, members);
            groupManager.setGroup(group);

            // The count adds 1 for the current user. A null participant list gives 1; four
            // participants give 5.
            memberCount.postValue(group.paticipant == null ? 1 : group.paticipant.size() + 1);
            // Adding is allowed when the current user is the group manager or when the group does
            // not limit adding to managers.
            canAddMember.postValue(group.isGroupManagerIsMe() || !group.isOnlyManagerCanAddMember());

            managers.clear();
            final PersonDetail mine = Me.get().getMe();

            // The nickname is looked up under the person id or the ext id, depending on whether
            // the group is an ext group. A non-empty nickname replaces the shared Me person's
            // name.
            final String meId = Me.get().getPersonIdOrExtId(group.isExtGroup());
            final String nickName = GroupNicknameStore.getNicknamesByGroupId(group.groupId).get(meId);
            if (!TextUtils.isEmpty(nickName)) {
                mine.name = nickName;
            }

            addPerson(mine);
            // The current user gets the administrator label only as the group manager, and is then
            // appended to the list being filled.
            if (group.isGroupManagerIsMe()) {
                mine.sortLetter = adminLabel;
            }
            members.add(mine);
        }
    }

}
