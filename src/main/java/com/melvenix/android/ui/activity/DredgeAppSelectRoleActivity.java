/*
 * Router-registered screen that lists every role with a checkbox, pre-checks those whose ids came
 * in the white list, and returns the checked roles to the router caller. onCreate reads the white
 * list, sets up the views, then enqueues a role list request whose callback fills roleItems and
 * the adapter or shows the empty view. The confirm button collects the checked RoleItems and sends
 * them with true through Router.sendResult under the intent's callback id, then finishes. finish
 * itself sends false with null whenever a callback id is present, so after a confirm that id
 * receives the true result first and then a false one.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;
import com.galvonex.domain.RoleInfo;
import com.galvonex.framework.router.Router;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.NetworkResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.request.RoleListRequest;
import com.galvonex.ui.recycler.RecyclerListAdapter;
import com.galvonex.ui.recycler.holder.OnItemClickListener;
import com.galvonex.ui.recycler.holder.ViewHolderFactory;
import com.galvonex.ui.recycler.model.ListItem;
import com.galvonex.ui.recycler.model.RoleItem;

import java.util.ArrayList;
import java.util.List;

@com.didi.drouter.annotation.Router(uri = "cloudhub://dredgeApp/selectRole")
public class DredgeAppSelectRoleActivity extends SwipeBackActivity {

    private View emptyView;
    private View roleListView;
    private RecyclerView recyclerView;
    private TextView confirmButton;

    private RecyclerListAdapter adapter = new RecyclerListAdapter();
    /**
     * The same list is handed to the adapter, so the confirm handler reads checked flags from the
     * very objects the rows show.
     */
    private List<ListItem> roleItems = new ArrayList<>();
    private List<String> whitelistIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_select_role);
        readIntent(getIntent());
        initTitleBar(this);
        initViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback id there is no one to answer, so the confirm tap does nothing
                // and the screen stays open.
                String callbackId = getIntent().getStringExtra("callback_id");
                if (!TextUtils.isEmpty(callbackId)) {
                    List<RoleItem> selectedRoleModels = new ArrayList<>();
                    for (int i = 0; i < roleItems.size(); i++) {
                        if (roleItems.get(i) == null) {
                            continue;
                        }
                        // Entries whose data is not a RoleItem are skipped, so only role rows can
                        // be returned.
                        if (!(roleItems.get(i).data instanceof RoleItem)) {
                            continue;
                        }
                        if (((RoleItem) roleItems.get(i).data).checked) {
                            selectedRoleModels.add(((RoleItem) roleItems.get(i).data));
                        }
                    }
                    Router.sendResult(true, callbackId, selectedRoleModels);
                    finish();
                }
            }
        });
    }

    private void initViews() {
        titleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);
        emptyView = findViewById(R.id.ll_empty_box);
        roleListView = findViewById(R.id.ll_role_list);
        recyclerView = (RecyclerView) findViewById(R.id.rv_role_list);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);
        roleListView.setVisibility(View.VISIBLE);
        confirmButton.setText(R.string.app_operation_4);
        titleBar.setTopTitle(R.string.dredge_app_select_role);
        // Attached to every role item but does nothing on a tap.
        OnItemClickListener<RoleItem> clickListener = new OnItemClickListener<RoleItem>() {

            @Override
            public void onClick(RoleItem roleItem, int position) {

            }
        };
        RoleListRequest request = new RoleListRequest(new NetworkResult.ResultCallback<List<RoleInfo>>() {

            @Override
            protected void onFail(NetworkException cloudError) {
                // A failed request shows the empty view in place of the list.
                emptyView.setVisibility(View.VISIBLE);
                roleListView.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(List<RoleInfo> roles) {
                // A null list shows the empty view, while an empty list shows the list with no
                // rows.
                if (roles != null) {
                    emptyView.setVisibility(View.GONE);
                    roleListView.setVisibility(View.VISIBLE);
                    roleItems.clear();
                    for (int i = 0; i < roles.size(); i++) {
                        ListItem item = new ListItem<>();
                        item.viewType = ViewHolderFactory.ViewType.ROLE;
                        RoleItem roleItem = new RoleItem<>();
                        roleItem.roleId = roles.get(i).getId();
                        roleItem.roleName = roles.get(i).getRolename();
                        roleItem.personCount = roles.get(i).getPersonCount();
                        roleItem.checked = false;
                        // A role starts checked when its id appears in the white list; empty ids
                        // never match.
                        for (int j = 0; j < whitelistIds.size(); j++) {
                            if (!TextUtils.isEmpty(whitelistIds.get(j)) && whitelistIds.get(j).equals(roleItem.roleId)) {
                                roleItem.checked = true;
                                break;
                            }
                        }
                        roleItem.clickListener = clickListener;
                        item.data = roleItem;
                        roleItems.add(item);
                    }
                    adapter.setData(roleItems);
                    adapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    roleListView.setVisibility(View.GONE);
                }
            }
        });
        NetworkClient.getInstance().enqueue(request);
    }

    private void readIntent(Intent intent) {
        // The white list is appended to the field's empty list only when the extra exists and is
        // non-null, so a missing extra leaves nothing pre-checked.
        if (intent.hasExtra("extra_whitelist_lightapp") && intent.getStringArrayListExtra("extra_whitelist_lightapp") != null) {
            this.whitelistIds.addAll(intent.getStringArrayListExtra("extra_whitelist_lightapp"));
        }
    }

    /**
     * Every finish with a callback id reports false with no roles, after the screen has been told
     * to close.
     */
    @Override
    public void finish() {
        super.finish();
        String callbackId = getIntent().getStringExtra("callback_id");
        if (!TextUtils.isEmpty(callbackId)) {
            Router.sendResult(false, callbackId, null);
        }
    }
}
