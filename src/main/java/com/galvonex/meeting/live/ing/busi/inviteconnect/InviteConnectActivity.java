/*
 * A screen for choosing members to invite to co-stream, within a cap on connections. start hands
 * its three lists to the ConnectionHolder singleton and launches this activity for a result,
 * passing the cap as an extra. setupContent then reads the connected, inviting and candidate lists
 * back from that holder. Each selection change in the list adapter goes into selectedLiveData,
 * whose observer rebuilds the avatar strip and the submit count. Submitting stores the selected
 * set in ConnectionHolder and finishes with RESULT_OK, so the caller reads the selection from the
 * holder, not from a result intent.
 */
package com.galvonex.meeting.live.ing.busi.inviteconnect;

import android.app.Activity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.HeaderWrapperAdapter;
import com.ten.cyzj.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.meeting.live.util.ClickBinder;
import com.galvonex.meeting.live.ing.model.ConnectionHolder;
import com.galvonex.meeting.live.ing.model.LiveMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class InviteConnectActivity extends SwipeBackActivity {

    RecyclerView normalRecycler;
    RecyclerView selectedRecycler;
    TextView submitView;
    TextView emptyView;
    LinearLayout contentLayout;
    /**
     * Latest selection set reported by the adapter. It is null until the first change, and the
     * submit handler treats null like an empty set.
     */
    MutableLiveData<Set<LiveMember>> selectedLiveData = new MutableLiveData<>();

    private void initView() {
        initTitleBar(this);
        normalRecycler = findViewById(R.id.meeting_act_invite_connect_rv_normal);
        selectedRecycler = findViewById(R.id.meeting_act_invite_connect_rv_selected);
        submitView = findViewById(R.id.meeting_act_invite_connect_rv_submit);
        emptyView = findViewById(R.id.meeting_act_invite_connect_empty);
        contentLayout = findViewById(R.id.meeting_act_invite_connect_ly_content);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_invite_connect);
        initView();
        setupContent();
    }

    private void setupContent() {
        // Cap from the launching intent, which defaults to 3 when the extra is missing.
        final int maxConnectCount = getIntent().getIntExtra("MAX_CONNECT_COUNT", 3);
        InviteListAdapter inviteListAdapter = new InviteListAdapter(this,
                maxConnectCount, ConnectionHolder.getInstance().getConnectedList(),
                ConnectionHolder.getInstance().getInvitingList(),
                ConnectionHolder.getInstance().getCandidateList(), new InviteListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean isSelected, LiveMember liveMember, Set<LiveMember> set) {
                //当前选中的
                selectedLiveData.setValue(set);
            }
        });
        HeaderWrapperAdapter headerAdapter = new HeaderWrapperAdapter(inviteListAdapter);
        // The header row above the list is added only when someone is already connected or being
        // invited.
        if (!ConnectionHolder.getInstance().getConnectedList().isEmpty() || !ConnectionHolder.getInstance().getInvitingList().isEmpty()) {
            LinearLayout selectedTitle = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.meeting_item_invite_connect_header, null);
            selectedTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            headerAdapter.addHeaderView(selectedTitle);
        }
        normalRecycler.setLayoutManager(new LinearLayoutManager(this));
        normalRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.meeting_divider).build());
        normalRecycler.setAdapter(headerAdapter);
        //设置提示
        if (headerAdapter.getItemCount() == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        //注册已选中列表
        final List<LiveMember> memberList = new ArrayList<>();
        memberList.addAll(ConnectionHolder.getInstance().getConnectedList());
        memberList.addAll(ConnectionHolder.getInstance().getInvitingList());
        final SelectedAvatarAdapter selectedAvatarAdapter = new SelectedAvatarAdapter(this, memberList);
        // Shows the strip size against the cap; for example, 2 connected members with a cap of 3
        // pass the arguments 2 and 3.
        submitView.setText(getString(R.string.meeting_invite_connect_format_submit, memberList.size(), maxConnectCount));
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(this)
                .colorResId(android.R.color.transparent)
                .sizeResId(R.dimen.meeting_dp_16)
                .build());
        selectedRecycler.setAdapter(selectedAvatarAdapter);
        selectedLiveData.observe(this, new Observer<Set<LiveMember>>() {
            @Override
            public void onChanged(Set<LiveMember> liveMemberSet) {
                // Rebuilt from the holder's lists plus the new set each time, so members
                // deselected in the adapter drop out. The count therefore includes members who are
                // already connected or inviting, not just new picks.
                memberList.clear();
                memberList.addAll(ConnectionHolder.getInstance().getConnectedList());
                memberList.addAll(ConnectionHolder.getInstance().getInvitingList());
                memberList.addAll(liveMemberSet);
                selectedAvatarAdapter.notifyDataSetChanged();
                submitView.setText(getString(R.string.meeting_invite_connect_format_submit, memberList.size(), maxConnectCount));
            }
        });
        ClickBinder.bind(submitView, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                // With no new selection, the click is ignored and the screen stays open.
                if (selectedLiveData.getValue() == null || selectedLiveData.getValue().isEmpty()) {
                    return;
                }
                ConnectionHolder.getInstance().setSelectedSet(selectedLiveData.getValue());
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * @param sourceActivity 源Activity
     */
    public static void start(Activity sourceActivity, int maxConnectCount, List<LiveMember> normalList,
                             List<LiveMember> selectedList, List<LiveMember> lockedList) {
        // The lists travel through the ConnectionHolder singleton rather than the intent, and only
        // the cap goes as an extra. Request code 1001 identifies the result in sourceActivity's
        // onActivityResult.
        ConnectionHolder.getInstance().setLists(normalList, selectedList, lockedList);
        Intent intent = new Intent(sourceActivity, InviteConnectActivity.class);
        intent.putExtra("MAX_CONNECT_COUNT", maxConnectCount);
        sourceActivity.startActivityForResult(intent, 1001);
    }

    @Override
    protected void setupTitleBar() {
        // The title text is set after the base class has built the title bar.
        super.setupTitleBar();
        getTitleBar().setTopTitle(R.string.meeting_invite_connect_title);
    }
}
