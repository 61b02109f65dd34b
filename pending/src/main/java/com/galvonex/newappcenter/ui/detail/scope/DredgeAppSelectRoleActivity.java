/*
 * Shows a company's roles as a checklist and returns the ticked ones to the caller. onCreate first
 * reads pre-selected role ids from the launching intent. loadRoles then requests the role tags and
 * rebuilds roleList, ticking each role whose id is in that whitelist. The confirm button collects
 * the ticked entries of the same roleList and finishes with RESULT_OK. roleList is the list handed
 * to the adapter, and the confirm handler reads each entry's bChecked at click time.
 */
package com.galvonex.newappcenter.ui.detail.scope;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import appcenter.AppCenterIdRes;
import appcenter.AppCenterLayoutRes;
import appcenter.AppCenterStringRes;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.newappcenter.adapter.AppRoleAdapter;
import com.galvonex.newappcenter.data.CompanyRoleTagInfo;
import com.galvonex.newappcenter.data.RoleData;
import com.galvonex.newappcenter.request.GetCompanyRoleTagByTokenReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Opened through the router by this URI rather than by class name.
 */
@Router(uri = "cloudhub://dredgeApp/selectRole")
public class DredgeAppSelectRoleActivity extends SwipeBackActivity {
    private final AppRoleAdapter roleAdapter = new AppRoleAdapter();
    private final List<RoleData> roleList = new ArrayList<>();
    /**
     * Ids of roles to tick when the list arrives; it stays empty when the intent has no whitelist
     * extra.
     */
    private final List<String> whitelistIds = new ArrayList<>();
    private View emptyBox;
    private View roleListBox;
    private RecyclerView roleRecyclerView;
    private TextView confirmButton;

    private void readWhitelistExtra(Intent data) {
        // The extra is read twice so that a present but null list adds nothing.
        if (data.hasExtra("extra_whitelist_lightapp") && data.getStringArrayListExtra("extra_whitelist_lightapp") != null) {
            whitelistIds.addAll(data.getStringArrayListExtra("extra_whitelist_lightapp"));
        }
    }

    private void initViews() {
        titleBar.setTopTitle(AppCenterStringRes.act_change_app_permission_layout_tv_dredge_permission_text);
        emptyBox = findViewById(AppCenterIdRes.ll_empty_box);
        roleListBox = findViewById(AppCenterIdRes.ll_role_list);
        roleRecyclerView = findViewById(AppCenterIdRes.rv_role_list);
        confirmButton = findViewById(AppCenterIdRes.confirm_btn);
    }

    private void bindConfirmClick() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is still returned as RESULT_OK with an empty list, so the
                // caller must treat an empty list as "no roles".
                ArrayList<RoleData> list = new ArrayList<>();
                for (int i = 0; i < roleList.size(); i++) {
                    // Only non-null, ticked entries are returned, and they keep their order in
                    // roleList.
                    if (roleList.get(i) != null && roleList.get(i) instanceof RoleData && roleList.get(i).bChecked) {
                        list.add(roleList.get(i));
                    }
                }
                Intent data = new Intent();
                // The caller reads the result under this key.
                data.putExtra("roleDataList", list);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void loadRoles() {
        roleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        roleRecyclerView.setAdapter(roleAdapter);

        // The list view and confirm text are shown before the request is sent; only a failure or a
        // null result switches to the empty box.
        emptyBox.setVisibility(View.GONE);
        roleListBox.setVisibility(View.VISIBLE);
        confirmButton.setText(AppCenterStringRes.app_operation_4);
        titleBar.setTopTitle(AppCenterStringRes.dredge_app_select_role);

        GetCompanyRoleTagByTokenReq request = new GetCompanyRoleTagByTokenReq(new Response.Listener<List<CompanyRoleTagInfo>>() {
            @Override
            protected void onFail(NetworkException networkException) {
                // On failure roleList keeps whatever it held, so on the first load confirm returns
                // an empty list.
                emptyBox.setVisibility(View.VISIBLE);
                roleListBox.setVisibility(View.GONE);
            }

            @Override
            protected void onSuccess(List<CompanyRoleTagInfo> result) {
                if (result != null) {
                    emptyBox.setVisibility(View.GONE);
                    roleListBox.setVisibility(View.VISIBLE);
                    // Cleared so a repeated response replaces the roles instead of appending
                    // duplicates.
                    roleList.clear();
                    for (int i = 0; i < result.size(); i++) {
                        RoleData data = new RoleData();
                        data.mRoleId = result.get(i).getId();
                        data.mRoleName = result.get(i).getRolename();
                        data.mRoleCount = result.get(i).getPersonCount();
                        data.bChecked = false;
                        // For example, with whitelist ["r2"] and roles r1 and r2, only r2 starts
                        // ticked; the loop stops at the first matching id, so duplicate ids have
                        // no further effect.
                        for (int j = 0; j < whitelistIds.size(); j++) {
                            // Empty whitelist entries are skipped, so they never tick a role.
                            if (!TextUtils.isEmpty(whitelistIds.get(j)) && whitelistIds.get(j).equals(data.mRoleId)) {
                                data.bChecked = true;
                                break;
                            }
                        }
                        roleList.add(data);
                    }
                    // The adapter is given the same list object, not a copy of it.
                    roleAdapter.setRoleList(roleList);
                    roleAdapter.notifyDataSetChanged();
                } else {
                    emptyBox.setVisibility(View.VISIBLE);
                    roleListBox.setVisibility(View.GONE);
                }
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppCenterLayoutRes.act_dredge_app_select_role);
        // The whitelist is filled before loadRoles sends the request, because onSuccess reads it
        // when ticking roles.
        readWhitelistExtra(getIntent());
        initTitleBar(this);
        initViews();
        loadRoles();
        bindConfirmClick();
    }
}
