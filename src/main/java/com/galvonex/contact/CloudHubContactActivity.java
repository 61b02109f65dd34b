/*
 * Lists the names of the people PersonDao returns, one checkbox per row, and on confirm hands the
 * ticked people back as an ArrayList extra with RESULT_OK.
 */
package com.galvonex.contact;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks colleagues from the address book kept on the device; the ones ticked go back to the caller
 * as "select_cloudhub_contact_result".
 */
public class CloudHubContactActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cloudhub_contact);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.choose_receive_person);
        // persons and names stay index-aligned, which lets a checked row position select the
        // matching person on confirm.
        final List<PersonDetail> persons = PersonDao.getInstance().queryPersons(false);
        List<String> names = new ArrayList<>();
        for (PersonDetail person : persons) {
            names.add(person.name);
        }
        final ListView list = findViewById(R.id.cloudhub_contact_list);
        // Multiple choice is what makes getCheckedItemPositions report every ticked row.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.cloudhub_contact_confirm).setOnClickListener(v -> {
            ArrayList<PersonDetail> picked = new ArrayList<>();
            // Rows never ticked are absent from the array and read as false; with nothing ticked
            // the caller still gets RESULT_OK with an empty list.
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < persons.size(); i++) {
                if (checked.get(i)) {
                    picked.add(persons.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("select_cloudhub_contact_result", picked));
            finish();
        });
    }
}
