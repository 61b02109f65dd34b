/*
 * Provides the base screen for lists of group members: a RecyclerView behind a search header, with
 * a letter index at the side. Subclasses supply the adapter and the view model. onCreate finds the
 * views and builds the view model from the groupId, userId and group extras, then sets up the list
 * and subscribes to the view model's LiveData. Index data replaces the adapter contents and the
 * side letters, member updates rewrite the shared members list, and a finish event closes the
 * screen. Typing in the search box sends each query to the view model. Back presses clear a
 * non-empty query before they leave the screen.
 */
package com.galvonex.group.abs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import common.DensityUtils;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.ten.cyzj.R;
import com.ten.cyzj.ViewIds;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.ui.side.SideLayout;

import decoration.ItemDecorations;

import app.contacts.model.PersonIndexData;
import app.contacts.model.PersonList;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsGroupMemberActivity extends SwipeBackActivity {
    protected ImageView           selectAllImage;
    protected LinearLayout        selectAllLayout;
    protected BottomSelectedLayout   bottomSelectedLayout;
    private   SideLayout      sideLayout;
    private   RecyclerView    recyclerView;
    private   EditText        searchEdit;
    private   AbsGroupMemberViewModel      viewModel;

    private AbsGroupMemberAdapter memberAdapter;
    private HeaderAndFooterWrapper headerWrapper;
    /**
     * Created once in initRecyclerView and handed to createAdapter; setMembers and membersObserver
     * change it in place rather than replace it, so the reference the adapter got stays current.
     */
    private List<PersonDetail>                             members;

    /**
     * These observers are held as fields because they are attached with observeForever, which is
     * not lifecycle-bound; onDestroy needs these exact instances to detach them.
     */
    private Observer<Boolean> finishObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            finish();
        }
    };
    /**
     * Adapter data is replaced first, then the header wrapper is notified (it shifts positions by
     * the header row), then the side index gets the new letters.
     */
    private Observer<PersonIndexData> adapterDataObserver = new Observer<PersonIndexData>() {
        @Override
        public void onChanged(PersonIndexData personIndex) {
            memberAdapter.updateData(personIndex);
            headerWrapper.notifyDataSetChanged();
            sideLayout.setDataResource(personIndex.getLetters());
        }
    };


    /**
     * Copies the person details into the members list and refreshes through the wrapper rather
     * than the inner adapter.
     */
    private Observer<PersonList> membersObserver = new Observer<PersonList>() {
        @Override
        public void onChanged(PersonList personList) {
            members.size();
            members.clear();
            members.addAll(personList.getPersonDetails());
            headerWrapper.notifyDataSetChanged();
        }
    };

    protected abstract AbsGroupMemberAdapter createAdapter(List<PersonDetail> members);

    protected  abstract  AbsGroupMemberViewModel createViewModel();

    /**
     * Builds the single header row: the search button is hidden, and the clear icon empties the
     * text, which fires afterTextChanged like any other edit.
     */
    private View createHeaderView() {
        View header = View.inflate(this, R.layout.select_reply_header, null);
        header.findViewById(ViewIds.searchBtn).setVisibility(View.GONE);
        final ImageView clear = header.findViewById(ViewIds.search_header_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchEdit = header.findViewById(ViewIds.txtSearchedit);
        searchEdit.setHint(getString(R.string.search_btn));
        // Returning true consumes every editor action, so the keyboard's action key does nothing
        // of its own; search runs on each text change instead.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only when there is text. The select-all row shows only when
                // the subclass enables it and the query is empty, so it hides during a search.
                // selectAllLayout is read at edit time, so assigning it below the listener works.
                clear.setVisibility(TextUtils.isEmpty(editable.toString()) ? View.GONE : View.VISIBLE);
                viewModel.search(editable.toString());
                selectAllLayout.setVisibility(isSelectAllVisible() && TextUtils.isEmpty(editable.toString()) ? View.VISIBLE : View.GONE);
            }
        });
        searchEdit.clearFocus();
        selectAllLayout = header.findViewById(ViewIds.ll_select_all);
        selectAllLayout.setVisibility(isSelectAllVisible() ? View.VISIBLE : View.GONE);
        selectAllImage = header.findViewById(ViewIds.im_select_all);

        return header;
    }

    /**
     * Hook for subclasses; by default the select-all row stays hidden.
     */
    protected boolean isSelectAllVisible() {
        return false;
    }

    /**
     * Needs findViews first for recyclerView and sideLayout. Selectable adapters get a full-width
     * divider. Others get a divider inset by 40 dip plus 28 dp, each converted to pixels.
     */
    private void initRecyclerView() {
        members = new ArrayList<>();
        memberAdapter = createAdapter(members);
        recyclerView.setLayoutManager(new FocusLinearLayoutManager(this));
        headerWrapper = new HeaderAndFooterWrapper<>(memberAdapter);
        // Turns off item animations, so the frequent full notifyDataSetChanged refreshes redraw
        // without them.
        recyclerView.setItemAnimator(null);
        // RecyclerView rejects setHasStableIds once an adapter has observers, so this must come
        // before setAdapter.
        headerWrapper.setHasStableIds(true);
        headerWrapper.setHeaderEnabled(true);
        headerWrapper.addHeaderView(createHeaderView());
        recyclerView.addItemDecoration(ItemDecorations.firstItemDecoration(this, 0));
        if(memberAdapter instanceof AbsSelectGroupMemberAdapter){
            recyclerView.addItemDecoration(ItemDecorations.dividerDecoration(this, 1, 0));
        }else {
            recyclerView.addItemDecoration(ItemDecorations.insetDividerDecoration(this, 1, 1, DensityUtils.dip2px(this, 40) + DensityUtils.dp2px(28.0f)));
        }
        recyclerView.addItemDecoration(ItemDecorations.sectionDecoration(this, 1, memberAdapter));
        recyclerView.setAdapter(headerWrapper);
        // The side index is bound to the inner adapter, not to the wrapper.
        this.sideLayout.bindRecyclerView(this.recyclerView, memberAdapter);
    }

    private void initViewModel(){
        viewModel =  createViewModel();
        // Reads the extras that putGroupId and putGroupAndUserId write; the serialized group extra
        // is read here but set by neither helper.
        viewModel.init(getIntent().getStringExtra("groupId"),getIntent().getStringExtra("userId"),(Group) getIntent().getSerializableExtra("group"));
        viewModel.loadMembers();
    }

    /**
     * Subclasses use these to build launch intents under the same keys initViewModel reads.
     */
    protected static void putGroupId(Intent i,String groupId){
        i.putExtra("groupId",groupId);
    }

    protected  static void putGroupAndUserId(Intent i,String groupId,String userId){
        i.putExtra("groupId",groupId);
        i.putExtra("userId",userId);
    }

    /**
     * LiveData hands its current value to a new observer right away, so the adapter and wrapper
     * must already exist; this is why it runs after initRecyclerView. Only side visibility is tied
     * to the activity lifecycle.
     */
    private void observeViewModel(){
        viewModel.getIndexData().observeForever(adapterDataObserver);
        viewModel.getMembers().observeForever(membersObserver);
        viewModel.getFinishEvent().observeForever(finishObserver);
        viewModel.getSideVisible().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean newVisible) {
                if(newVisible){
                    sideLayout.setVisibility(View.VISIBLE);
                }else {
                    sideLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void findViews(){
        sideLayout = findViewById(ViewIds.act_group_member_sl);
        recyclerView = findViewById(ViewIds.act_group_member_rv);
        bottomSelectedLayout = findViewById(ViewIds.act_group_member_bsl);
    }


    /**
     * Replaces the list contents in place and refreshes the whole list.
     */
    protected  void setMembers(List<PersonDetail> newMembers){
        members.clear();
        members.addAll(newMembers);
        headerWrapper.notifyDataSetChanged();
    }

    protected void refreshList(){
        headerWrapper.notifyDataSetChanged();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-left button follows the same subclass hook as the back key, but without
                // clearing the search first.
                if(!interceptBackPress()){
                    finish();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // When there is a query, the first back press only clears it and drops focus; a later
        // press on the empty box goes through interceptBackPress and then the normal back
        // handling.
        if (TextUtils.isEmpty(searchEdit.getText().toString())) {
            if(!interceptBackPress()){
                super.onBackPressed();
            }
        } else {
            searchEdit.setText("");
            searchEdit.clearFocus();
        }
    }

    /**
     * Subclasses return true to handle back themselves and keep the screen open.
     */
    protected boolean interceptBackPress(){
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member);
        initTitleBar(this);
        findViews();
        initViewModel();
        initRecyclerView();
        observeViewModel();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the three observeForever observers; otherwise the view model would keep calling
        // into this destroyed activity.
        viewModel.getIndexData().removeObserver(adapterDataObserver);
        viewModel.getMembers().removeObserver(membersObserver);
        viewModel.getFinishEvent().removeObserver(finishObserver);
    }


}
