/*
 * Shows a read-only member list for a group that does not exist yet. The ids come in through
 * newIntent's "personIds" extra and are looked up in PersonDao. The results are wrapped in a local
 * Group and given to a view model whose listener puts the current user first, labelled as
 * administrator. Tapping a row opens that person's detail page, and the title count adds one to
 * the id count for the current user.
 */
package com.galvonex.group.look;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import settings.AvatarUtils;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;

import contact.MemberViewHolder;

import common.ActivityUtils;
import common.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅浏览群成员
 */
public class CreateGroupViewMemberActivity extends AbsGroupMemberActivity {


    /**
     * The list goes in as a String ArrayList so that createViewModel and setupTitleBar can read it
     * back with getStringArrayListExtra.
     */
    public static Intent newIntent(Context context, ArrayList<String> personIds) {
        final Intent intent = new Intent(context, CreateGroupViewMemberActivity.class);
        intent.putExtra("personIds", personIds);
        return intent;
    }

    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> members) {
        final AbsGroupMemberAdapter adapter = new Adapter(this, members);
        adapter.setClickListener(new AbsGroupMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PersonDetail personDetail, int pos, int count) {
                // The last argument is always false here, unlike LookGroupMemberActivity, which
                // passes its link-space flag.
                ActivityUtils.startPersonDetail(CreateGroupViewMemberActivity.this, personDetail, false);
            }
        });
        return adapter;
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        // A missing extra becomes an empty list, so the query, the loop and the title count still
        // work and show no picked members.
        List<String> personIds=getIntent().getStringArrayListExtra("personIds");
        if (personIds==null){
            personIds=new ArrayList<>();
        }
        List<PersonDetail> members = PersonDao.getInstance().queryPersons(personIds, false, false);
        if (members==null){
            members=new ArrayList<>();
        }

        boolean isExtGroup=false;
        // The loop stops at the first id ending in AvatarUtils.ID_SUFFIX. For example, with ["a",
        // "b" + ID_SUFFIX] the second id marks the group as ext, and empty ids are skipped.
        for (int i=0;i<personIds.size();i++){
            String id=personIds.get(i);
            if (!TextUtils.isEmpty(id)&&id.endsWith(AvatarUtils.ID_SUFFIX)){
                isExtGroup=true;
                break;
            }
        }

        Group group = new Group();
        group.paticipant = members;
        // The group has no server id yet, so the activity class name serves as a local group id,
        // with "_ext" appended when any picked id was an ext id.
        group.groupId = getClass().getName();
        if (isExtGroup){
            group.groupId=group.groupId+"_ext";
        }

        final CreateGroupMemberViewModel rst = new CreateGroupMemberViewModel(getApplication());
        rst.setGroup(group);

        rst.setListener(new AbsGroupMemberViewModel.MemberListener() {
            @Override
            public void appendManagers(List<PersonDetail> members) {
                // The shared Me person object itself gets the administrator sort letter and is
                // inserted at index 0, so it sorts above every picked member.
                final PersonDetail mine = Me.get().getMe();
                mine.sortLetter = getString(R.string.administrator);
                members.add(0, mine);
            }

            @Override
            public boolean collectManager(PersonDetail personDetail) {
                // Returning false means no picked member is ever labelled as a manager; only the
                // current user is added as one, in appendManagers.
                return false;
            }

            @Override
            public void fillParticipants(Group group, List<PersonDetail> members) {

            }
        });

        return rst;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        List<String> personIds=getIntent().getStringArrayListExtra("personIds");
        if (personIds==null){
            personIds=new ArrayList<>();
        }
        // The count adds 1 for the current user, who is not in the ids but is added by
        // appendManagers. For example, 3 picked ids give a title count of 4.
        titleBar.setTopTitle(ResourceUtils.getFormattedString(R.string.group_member_format_count, personIds.size() + 1));
    }

    /**
     * Both bind methods are empty, so rows get only the base adapter's binding and show no
     * selection or action views.
     */
    static class Adapter extends AbsGroupMemberAdapter {

        public Adapter(Context context) {
            super(context);
        }

        public Adapter(Context context, List<PersonDetail> members) {
            super(context, members);
        }

        @Override
        protected void bindContactItem(final ViewHolder viewHolder, final MemberViewHolder holder,
                                       final PersonDetail entity, final int position) {

        }

        @Override
        protected void bindSelectedItem(final ViewHolder viewHolder, final MemberViewHolder holder) {

        }
    }

    static class CreateGroupMemberViewModel extends AbsGroupMemberViewModel {

        public CreateGroupMemberViewModel(@NonNull Application application) {
            super(application);
        }

        @Override
        protected MemberListener createListener() {
            // Uses the listener given to setListener if one was set when the base class asks for
            // it; otherwise it uses the base default.
            return listener == null ? super.createListener() : listener;
        }

        private MemberListener listener;

        public void setListener(MemberListener listener) {
            this.listener = listener;
        }
    }
}
