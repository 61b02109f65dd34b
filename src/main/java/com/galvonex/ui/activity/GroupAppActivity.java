/*
 * Shows a vertical RecyclerView filled by GroupAppAdapter beneath a title bar. onCreate sets the
 * content view, runs initTitleBar and then wires the list. The setupTitleBar override sets the
 * title to R.string.group_app and the pop-up button text to R.string.group_app_manager.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;
import com.galvonex.ui.adapter.GroupAppAdapter;

public class GroupAppActivity extends SwipeBackActivity {
    private RecyclerView recyclerView;
    private GroupAppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_app);
        initTitleBar(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Must run after setContentView in onCreate, or the lookup returns null.
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new GroupAppAdapter(this);
        // A vertical list that is not reversed, so the first adapter item is at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.group_app));
        titleBar.setPopUpBtnStatus(0);
        titleBar.setPopUpBtnText(getString(R.string.group_app_manager));
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
