/*
 * Builds a checkable list of people in code, filtered to one department when an org id is given,
 * with a confirm button above it. People already in PersonSelectCache start ticked, matched by id.
 * Confirm replaces the cache with the ticked people and returns them, together with the department
 * id, as RESULT_OK.
 */
package com.galvonex.contact.navorg;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

import cb.PersonSelectCache;

/**
 * The organisation's people as the address book on the device keeps them ("intent_select_from_persons"
 * instead when given): those of the department "orgId" (or "intent_isfrom_lightapp_orgid"), everyone
 * without one. The people in
 * PersonSelectCache come ticked; one or with "is_multiple_choice" several are picked, and the ones
 * ticked go back in PersonSelectCache and, for a department's heads, as "req_set_deptheader_result"
 * with the department's "req_setdeptheader_orgid".
 */
public class OrganStructureActivity extends AppCompatActivity {
    private final List<PersonDetail> persons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.plain_organ_structure_activity);
        Intent intent = getIntent();
        String orgId = intent.getStringExtra("orgId");
        // An empty "orgId" falls back to the second extra; if both are empty, every person is
        // kept.
        if (TextUtils.isEmpty(orgId)) {
            orgId = intent.getStringExtra("intent_isfrom_lightapp_orgid");
        }
        List<String> shown = new ArrayList<>();
        @SuppressWarnings("unchecked")
        List<PersonDetail> given = (List<PersonDetail>) intent.getSerializableExtra("intent_select_from_persons");
        for (PersonDetail person : given != null ? given : PersonDao.getInstance().queryPersons(false)) {
            // && binds tighter than ||, so when an org id is set, people whose orgIds is null are
            // left out instead of failing.
            if (TextUtils.isEmpty(orgId) || person.orgIds != null && person.orgIds.contains(orgId)) {
                persons.add(person);
                shown.add(person.name);
            }
        }
        final ListView list = new ListView(this);
        list.setId(R.id.organ_structure_list);
        list.setChoiceMode(intent.getBooleanExtra("is_multiple_choice", false) ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        // Rows use the multiple-choice layout in both modes, so each row shows a checkbox.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, shown));
        List<PersonDetail> ticked = PersonSelectCache.getInstance().getPersons();
        // Each shown person is compared by id with every cached one. In single choice, checking
        // another row unticks the previous one, so the last match wins.
        for (int i = 0; ticked != null && i < persons.size(); i++) {
            for (PersonDetail person : ticked) {
                if (TextUtils.equals(person.id, persons.get(i).id)) {
                    list.setItemChecked(i, true);
                }
            }
        }
        // A copy held for the lambda, which needs an effectively final value.
        final String department = orgId;
        Button confirm = new Button(this);
        confirm.setId(R.id.organ_structure_confirm);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> {
            ArrayList<PersonDetail> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < persons.size(); i++) {
                if (checked.get(i)) {
                    picked.add(persons.get(i));
                }
            }
            // The cache is overwritten, so cached people not listed on this screen drop out of it.
            PersonSelectCache.getInstance().setPersons(picked);
            // Both extras are always set; the org id may be null or empty, and the list may be
            // empty.
            setResult(RESULT_OK, new Intent().putExtra("req_set_deptheader_result", picked)
                    .putExtra("req_setdeptheader_orgid", department));
            finish();
        });
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(confirm);
        // Height 0 with weight 1 lets the list take the space under the button.
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
    }
}
