/*
 * Shows an existing group's members and lets the user add members when the group allows it. It is
 * started by newLinkSpaceIntent (group and user id) or newGroupIntent (a Group object); both set
 * the LINK_SPACE_GROUP flag that is later passed to person detail. createViewModel gets a
 * LookMemberViewModel and observes three of its LiveData values: the member count sets the title,
 * canAddMember shows or hides the Add button, and chatIntent opens ChatActivity. Picker results
 * return through onActivityResult and are forwarded to the view model.
 */
package com.galvonex.group.look;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.im.chat.ui.ChatActivity;

import common.ActivityUtils;
import common.ResourceUtils;

import java.util.List;

/**
 * 仅浏览群成员，仅添加群成员
 *
 * @see ChatActivity
 */
public class LookGroupMemberActivity extends AbsGroupMemberActivity {
    public static Intent newLinkSpaceIntent(Activity activity, String groupId, String userId, boolean
            isHeaderGroup) {
        final Intent intent = new Intent(activity, LookGroupMemberActivity.class);
        AbsGroupMemberActivity.putGroupAndUserId(intent, groupId, userId);
        intent.putExtra("LINK_SPACE_GROUP", isHeaderGroup);
        return intent;
    }

    public static Intent newGroupIntent(Context context, Group group, boolean isLinkSpace) {
        final Intent intent = new Intent(context, LookGroupMemberActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("LINK_SPACE_GROUP", isLinkSpace);
        return intent;
    }


    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> members) {
        // The flag is read once when the adapter is built and captured by the click listener for
        // every row.
        final boolean linkSpace = getIntent().getBooleanExtra("LINK_SPACE_GROUP", false);
        final AbsGroupMemberAdapter adapter = new LookGroupMemberAdapter(this, members);
        adapter.setClickListener(new AbsGroupMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PersonDetail personDetail, int pos, int count) {
                ActivityUtils.startPersonDetail(LookGroupMemberActivity.this, personDetail, linkSpace);
            }
        });
        return adapter;
    }

    /**
     * Set only in createViewModel; onActivityResult uses it, so results arriving before that would
     * find it null.
     */
    private LookMemberViewModel lookMemberViewModel;

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        // The view model is scoped to this activity, so it outlives configuration changes while
        // these observers are registered again on each creation.
        lookMemberViewModel = LookMemberViewModel.obtain(this);
        lookMemberViewModel.getMemberCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                titleBar.setTopTitle(ResourceUtils.getFormattedString(R.string.group_member_format_count, integer));
            }
        });
        lookMemberViewModel.getCanAddMember().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean canAddMember) {
                if (canAddMember) {
                    titleBar.setRightBtnStatus(View.VISIBLE);
                    titleBar.setRightBtnText(R.string.add);
                    titleBar.setTopRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the member picker; its result comes back through
                            // onActivityResult and then handleActivityResult.
                            lookMemberViewModel.launchAddMember(LookGroupMemberActivity.this);
                        }
                    });
                } else {
                    titleBar.setRightBtnStatus(View.GONE);
                }
            }
        });
        lookMemberViewModel.getChatIntent().observe(this, new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                // The same intent is delivered again after a configuration change; it is marked
                // once started so the chat opens only once.
                if (intent.getBooleanExtra("CHAT_INTENT_HANDLED", false)) {
                    return;
                }
                // The Intent from buildResultIntent has no target class, so ChatActivity is set
                // here before starting.
                intent.setClass(LookGroupMemberActivity.this, ChatActivity.class);
                startActivity(intent);
                intent.putExtra("CHAT_INTENT_HANDLED", true);
            }
        });
        return lookMemberViewModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded. The boolean saying whether the view model handled it is
        // ignored.
        lookMemberViewModel.handleActivityResult(requestCode, resultCode, data);
    }
}
