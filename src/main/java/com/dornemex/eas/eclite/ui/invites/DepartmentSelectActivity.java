/*
 * Builds a confirm button above a list in code and fills the list from the given organizations.
 * Otherwise a background server call maps the departments to OrgInfo and posts them to the main
 * thread. On confirm the checked rows are returned. The orgs field holds the rows in list order,
 * so list positions index straight into it, and confirm finds nothing checked until show has run.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.openserver.DepartmentListResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ImSdkUtils;

/**
 * The department picker: lists the company's departments from the server ("intent_select_from_orgs"
 * instead when given), the ids of "extra_whitelist_lightapp" ticked, one or with
 * "is_multiple_choice" several; the ones ticked go back as "intent_select_dept_list" and
 * "department_names_list", the first also as "department_id" and "department_name".
 */
public class DepartmentSelectActivity extends SwipeBackActivity {
    /**
     * Holds the rows in display order, so list position i is orgs.get(i).
     */
    private final List<OrgInfo> orgs = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.plain_department_select_activity);
        list = new ListView(this);
        list.setId(R.id.department_select_list);
        boolean multiple = getIntent().getBooleanExtra("is_multiple_choice", false);
        // Single mode keeps at most one row checked, even though the rows use the multiple-choice
        // item layout.
        list.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        Button confirm = new Button(this);
        confirm.setId(R.id.department_select_confirm);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> confirm());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(confirm);
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        @SuppressWarnings("unchecked")
        List<OrgInfo> given = (List<OrgInfo>) getIntent().getSerializableExtra("intent_select_from_orgs");
        // Given organizations skip the server fetch entirely.
        if (given != null) {
            show(given);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        ImSdkUtils.getGeneralExecutor().execute(() -> {
            DepartmentListResponse response = new DepartmentListResponse();
            NetClient.send(new JSONRequest("openaccess/company/getAllOrgs", "{}", null), response);
            List<OrgInfo> found = new ArrayList<>();
            // A failed call, or one without departments, leaves found empty, so the list simply
            // shows no rows.
            if (response.isSuccess() && response.getDepartments() != null) {
                for (DepartmentListResponse.Department department : response.getDepartments()) {
                    OrgInfo org = new OrgInfo();
                    org.setId(department.id);
                    org.setName(department.name);
                    found.add(org);
                }
            }
            // The adapter and the check states must be set on the main thread, hence the post.
            main.post(() -> show(found));
        });
    }

    private void show(List<OrgInfo> shown) {
        // show runs once per screen, so orgs, names and list positions stay aligned.
        orgs.addAll(shown);
        List<String> names = new ArrayList<>();
        for (OrgInfo org : orgs) {
            names.add(org.name);
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> ticked = getIntent().getStringArrayListExtra("extra_whitelist_lightapp");
        for (int i = 0; ticked != null && i < orgs.size(); i++) {
            // A row is checked when its id is among the given ids. For example, ids ["d2"] with
            // rows d1 and d2 checks only row 1.
            list.setItemChecked(i, ticked.contains(orgs.get(i).id));
        }
    }

    private void confirm() {
        ArrayList<OrgInfo> picked = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < orgs.size(); i++) {
            // The sparse array answers false for positions that were never checked.
            if (checked.get(i)) {
                picked.add(orgs.get(i));
            }
        }
        // Both list extras carry the same list of OrgInfo objects.
        Intent result = new Intent().putExtra("intent_select_dept_list", picked).putExtra("department_names_list", picked);
        // With nothing checked, only the two empty lists go back, without the single-department
        // extras.
        if (!picked.isEmpty()) {
            result.putExtra("department_id", picked.get(0).id).putExtra("department_name", picked.get(0).name);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
