/*
 * Shows the current access scope of an app (departments, members or roles) as a list and lets the
 * user pick a new scope, which is handed back to the caller as this activity's result. onCreate
 * reads the portal, permission detail, open type and id lists from the launching intent, then
 * either builds rows from the ids or, when the list for the open type is null or empty, goes
 * straight to the matching picker. The department and member pickers return through
 * onActivityResult, while the role picker returns through a router callback into handleRoleResult.
 * The presenter is registered in onCreate and unregistered in onDestroy.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AppPermissionAdapter;
import com.melvenix.android.ui.model.PermissionItem;
import com.melvenix.android.ui.presenter.DredgeAppPresenter;
import com.dornemex.eas.eclite.message.openserver.AppPermissionResponse;
import com.dornemex.eas.eclite.message.openserver.DepartmentListResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.ten.cyzj.R;
import com.galvonex.contact.domain.PersonContactResultType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.domain.RoleInfo;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.ui.recycler.model.RoleItem;

import java.util.ArrayList;
import java.util.List;

public class DredgeAppChangeActivity extends SwipeBackActivity implements View.OnClickListener, DredgeAppPresenter.PermissionView {

    /**
     * Read from the intent; only used for its app id when no permission detail was passed in.
     */
    private PortalModel mPortalModel;

    private TextView permissionTextView;
    private RecyclerView mRecyclerView;

    private DredgeAppPresenter presenter;
    private AppPermissionAdapter adapter;

    private AppPermissionResponse.PermissionDetail permissionDetail;
    /**
     * Chooses which picker and which loader this screen uses; the intent must supply it, because
     * initData and onClick switch on it directly.
     */
    private PermissionItem.OpenType openType;

    /**
     * These start as empty lists but readIntent replaces them with the intent's lists, which may
     * be null, so every reader checks for null or only runs once the list is known to be
     * non-empty.
     */
    private List<String> departmentIds = new ArrayList<>();
    private List<String> memberIds = new ArrayList<>();
    private List<String> roleIds = new ArrayList<>();

    /**
     * The presenter view callbacks are left empty; the rows here come from the intent ids and the
     * load helpers, not from presenter events.
     */
    @Override
    public void onPermissionStart() {

    }

    @Override
    public void onPermissionLoaded() {

    }

    @Override
    public void onPermissionEmpty() {

    }

    @Override
    public void onPermissionError() {

    }

    @Override
    public void onPermissionRefresh() {

    }

    @Override
    public void onPermissionDetailChanged(AppPermissionResponse.PermissionDetail detail) {

    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onMessageReceived(String message) {

    }

    /**
     * Any result from the member (request 1) or department (request 2) picker, including a cancel,
     * is passed on unchanged to this screen's caller and this screen closes; the request code is
     * not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode,data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_app_permission_layout);
        readIntent(getIntent());
        presenter = new DredgeAppPresenter();
        initTitleBar(this);
        initViews();
        initData();
        bindListeners();
        // Registered before the load below so the presenter has a view to report to.
        presenter.register(this);
        // The app permission is only fetched when the intent carried no detail, so the portal
        // model must be present in that case.
        if (permissionDetail == null) {
            presenter.loadAppPermission(mPortalModel.getAppId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_dredge_permission://开启权限
                // Tapping the scope button reopens the picker for the current open type; any other
                // type does nothing.
                switch (openType) {
                    case DEPARTMENT:
                        openDepartmentSelect();
                        break;
                    case MEMBER:
                        openPersonSelect();
                        break;
                    case ROLE:
                        openRoleSelect();
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void bindListeners() {
        permissionTextView.setOnClickListener(this);
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        permissionTextView = (TextView) findViewById(R.id.tv_dredge_permission);
        titleBar.setTopTitle(R.string.act_change_app_permission_layout_tv_dredge_permission_text);
    }

    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new AppPermissionAdapter(this);
        mRecyclerView.setAdapter(adapter);
        permissionTextView.setText(R.string.change_app_dredge_scope);
        // With no saved ids for the open type the picker opens at once, so an empty scope goes
        // straight to selection; otherwise the saved ids are turned into list rows.
        switch (openType) {
            case DEPARTMENT:
                if (departmentIds == null || departmentIds.isEmpty()) {
                    openDepartmentSelect();
                }else {
                    loadDepartmentList();
                }
                break;
            case MEMBER:
                if (memberIds == null || memberIds.isEmpty()) {
                    openPersonSelect();
                }else {
                    loadMemberList();
                }
                break;
            case ROLE:
                if (roleIds == null || roleIds.isEmpty()) {
                    openRoleSelect();
                }else {
                    loadRoleList();
                }
                break;
        }
    }

    private void openDepartmentSelect() {
        Intent intent = new Intent(this, DepartmentSelectActivity.class);
        // A fresh ArrayList is needed because the extra takes an ArrayList, and it turns a null id
        // list into an empty one.
        ArrayList<String> ids = new ArrayList<>();
        if (departmentIds != null) {
            ids.addAll(departmentIds);
        }
        intent.putStringArrayListExtra("extra_whitelist_lightapp", ids);
        intent.putExtra("is_multiple_choice", true);
        // Request code 2; the picker's result is forwarded by onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void openPersonSelect() {
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setTitle(getResources().getString(R.string.personcontactselect_default_title));
        personContactUIInfo.setBottomBtnText(getResources().getString(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowMe(false);
        ArrayList<String> ids = new ArrayList<>();
        if (memberIds != null) {
            ids.addAll(memberIds);
        }
        // The signed-in user's id is added to the white list, at most once, even when it was not
        // among the saved member ids.
        if (!ids.contains(Me.get().id)) {
            ids.add(Me.get().id);
        }
        personContactUIInfo.setWhitePersonIds(ids);
        intent.putExtra("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        PersonContactResultType personSelectedType = new PersonContactResultType();
        personSelectedType.setNeedPersonListBack(true);
        intent.putExtra("personcontactselect_needresult_type", personSelectedType);
        intent.putExtra("is_multiple_choice", true);
        // Request code 1; the picker's result is forwarded by onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void openRoleSelect() {
        ArrayList<String> ids = new ArrayList<>();
        if (roleIds != null) {
            ids.addAll(roleIds);
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("extra_whitelist_lightapp", ids);
        // The role picker is reached through the router, so its answer arrives in this callback
        // rather than in onActivityResult; the payload is cast to a list of RoleItem.
        Router.build(this,"cloudhub://dredgeApp/selectRole").withExtras(bundle).navigate(new RouterCallback() {
            @Override
            public void onResult(boolean resultOk, Object param) {
                handleRoleResult(resultOk, (List<RoleItem>) param);
            }

            @Override
            public void onProgress(Object progress) {

            }
        });
    }

    /**
     * 加载指定角色
     */
    private void loadRoleList() {
        // Fetches every role, then keeps only those whose id is in roleIds, in roleIds order, and
        // puts a header row with the match count in front. Row ids are ROLE.ordinal() * 10000 + j
        // + 1, where j is the role's index in the full list: a role at index 4 gets ordinal *
        // 10000 + 5, while the header takes ordinal * 10000, so they do not clash while there are
        // fewer than 10000 roles.
        DredgeAppPresenter.loadRoles(new DredgeAppPresenter.LoadCallback<List<RoleInfo>>() {
            @Override
            public void onSuccess(List<RoleInfo> roles) {
                List<RoleItem> roleItems = new ArrayList<>();
                for (int i = 0; i < roles.size(); i++) {
                    RoleItem roleItem = new RoleItem<>();
                    roleItem.roleId = roles.get(i).getId();
                    roleItem.roleName = roles.get(i).getRolename();
                    roleItem.personCount = roles.get(i).getPersonCount();
                    roleItem.checked = false;
                    roleItems.add(roleItem);
                }
                List<PermissionItem> items = new ArrayList<>();
                // A role id listed twice in roleIds yields two rows with the same item id; empty
                // ids never match.
                for (int i = 0; i < roleIds.size(); i++) {
                    for (int j = 0; j < roleItems.size(); j++) {
                        if (!TextUtils.isEmpty(roleIds.get(i)) && roleIds.get(i).equals(roleItems.get(j).roleId)) {
                            PermissionItem item = new PermissionItem();
                            item.setType(PermissionItem.OpenType.ROLE);
                            item.setRole(roleItems.get(j));
                            item.setItemId(PermissionItem.OpenType.ROLE.ordinal() * 10000 + j + 1);
                            items.add(item);
                        }
                    }
                }
                // The header is added only when at least one role matched, so no match leaves the
                // list empty.
                if (!items.isEmpty()) {
                    PermissionItem item = new PermissionItem();
                    item.setItemId(PermissionItem.OpenType.ROLE.ordinal() * 10000);
                    item.setType(PermissionItem.OpenType.TAG);
                    item.setTitle(getResources().getString(R.string.dredge_app_role, items.size()));
                    items.add(0, item);
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Both branches finish with RESULT_OK, so the caller tells a confirmed choice from a closed
     * picker only by whether the role list extra is present.
     */
    private void handleRoleResult(boolean resultOk, List<RoleItem> roles) {
        if (resultOk) {
            Intent data = new Intent();
            ArrayList<RoleInfo> roleModels = new ArrayList<>();
            // Only id and name are copied into each RoleInfo; the person count is dropped. The
            // list must be non-null when resultOk is true.
            for (int i = 0; i < roles.size(); i++) {
                RoleInfo roleModel = new RoleInfo();
                roleModel.setId(roles.get(i).roleId);
                roleModel.setRolename(roles.get(i).roleName);
                roleModels.add(roleModel);
            }
            data.putExtra("extra_selected_role_list", roleModels);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void loadMemberList() {
        // Members are read synchronously from the local person store; a null answer leaves the
        // list as it was.
        List<PersonDetail> contactModels = PersonDao.getInstance().queryPersons(memberIds, false, false);
        if (contactModels == null) {
            return;
        }
        List<PermissionItem> items = new ArrayList<>();
        if (!contactModels.isEmpty()) {
            PermissionItem item1 = new PermissionItem();
            item1.setItemId(PermissionItem.OpenType.MEMBER.ordinal() * 10000);
            item1.setType(PermissionItem.OpenType.TAG);
            item1.setTitle(getResources().getString(R.string.dredge_app_person, contactModels.size()));
            items.add(item1);
        }
        for (int i = 0; i < contactModels.size(); i++) {
            PermissionItem item = new PermissionItem();
            item.setType(PermissionItem.OpenType.MEMBER);
            item.setPerson(contactModels.get(i));
            // Member rows are numbered MEMBER.ordinal() * 10000 + i + 1 after a header row at
            // MEMBER.ordinal() * 10000, so the first member is ordinal * 10000 + 1.
            item.setItemId(PermissionItem.OpenType.MEMBER.ordinal() * 10000 + i + 1);
            items.add(item);
        }
        adapter.setItems(items);
    }

    private void loadDepartmentList() {
        // Departments are loaded asynchronously; on failure nothing changes on screen.
        DredgeAppPresenter.loadDepartments(this, departmentIds, new DredgeAppPresenter.LoadCallback<DepartmentListResponse>() {
            @Override
            public void onSuccess(DepartmentListResponse departmentResult) {
                // The list is made visible even when the response carries no departments, which
                // then leaves it unchanged.
                mRecyclerView.setVisibility(View.VISIBLE);
                if (departmentResult.getDepartments() == null) {
                    return;
                }
                List<PermissionItem> items = new ArrayList<>();
                if (!departmentResult.getDepartments().isEmpty()) {
                    PermissionItem item1 = new PermissionItem();
                    item1.setItemId(PermissionItem.OpenType.DEPARTMENT.ordinal() * 10000);
                    item1.setType(PermissionItem.OpenType.TAG);
                    item1.setTitle(getResources().getString(R.string.dredge_app_department, departmentResult.getDepartments().size()));
                    items.add(item1);
                }
                for (int i = 0; i < departmentResult.getDepartments().size(); i++) {
                    PermissionItem item = new PermissionItem();
                    item.setType(PermissionItem.OpenType.DEPARTMENT);
                    // Each list entry is cast to Department before it is attached to its row.
                    item.setDepartment((DepartmentListResponse.Department) departmentResult.getDepartments().get(i));
                    item.setItemId(PermissionItem.OpenType.DEPARTMENT.ordinal() * 10000 + i + 1);
                    items.add(item);
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Any list extra that is missing becomes null here and replaces the empty list the field
     * started with.
     */
    private void readIntent(Intent intent) {
        mPortalModel = (PortalModel) intent.getSerializableExtra("extra_app_portal");
        permissionDetail = (AppPermissionResponse.PermissionDetail) intent.getSerializableExtra("extra_app_permission_detail");
        openType = (PermissionItem.OpenType) intent.getSerializableExtra("extra_app_open_type");
        departmentIds = intent.getStringArrayListExtra("extra_department_id_list");
        memberIds = intent.getStringArrayListExtra("extra_contact_id_list");
        roleIds = intent.getStringArrayListExtra("extra_role_id_list");
    }
}
