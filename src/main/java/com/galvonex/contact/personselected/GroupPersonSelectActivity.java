/*
 * Lists the members of a group chat, as the device's database keeps them, in a multiple-choice
 * list and answers a routed request with the people ticked. The confirm button's handler sends a
 * success result and finishes. finish() sends a failure if nothing was sent before, so a back
 * press or other close still answers. The shared answered flag keeps each request to one answer.
 */
package com.galvonex.contact.personselected;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.framework.router.Router;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks people of the group chat "groupId" as the device keeps it (cloudhub://group_person/select/data/back):
 * at most "maxSelectCount" (0 for any), "selectedOpenIds" ticked; the ones ticked answer the
 * route's request, a close without them a failure.
 */
public class GroupPersonSelectActivity extends AppCompatActivity {
    /**
     * Set before the success result goes out, so the finish() that follows a confirm sends no
     * second, failed result.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        final List<PersonDetail> persons = PersonDao.getInstance().queryPersons(
                XTMessageDataHelper.getParticipantIds(getIntent().getStringExtra("groupId")), false, false);
        List<String> names = new ArrayList<>();
        for (PersonDetail person : persons) {
            names.add(person.name);
        }
        final ListView list = new ListView(this);
        list.setId(R.id.group_person_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<String> selected = getIntent().getStringArrayListExtra("selectedOpenIds");
        // Rows whose oid is among the given open ids start ticked; without that extra, no row is
        // ticked.
        for (int i = 0; selected != null && i < persons.size(); i++) {
            list.setItemChecked(i, selected.contains(persons.get(i).oid));
        }
        final int max = getIntent().getIntExtra("maxSelectCount", 0);
        Button confirm = new Button(this);
        confirm.setId(R.id.group_person_confirm);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> {
            ArrayList<PersonDetail> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            // Walks rows in list order and stops at max picks, so surplus ticks drop out: with max
            // 2 and rows 0, 3 and 5 ticked, only persons 0 and 3 are sent. A max of zero or less
            // means no limit.
            for (int i = 0; i < persons.size() && (max <= 0 || picked.size() < max); i++) {
                if (checked.get(i)) {
                    picked.add(persons.get(i));
                }
            }
            answered = true;
            Router.sendResult(true, getIntent().getStringExtra("callback_id"), picked);
            finish();
        });
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(confirm);
        // A height of 0 with weight 1 makes the list take the space left under the button.
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
    }

    @Override
    public void finish() {
        super.finish();
        if (!answered) {
            answered = true;
            Router.sendResult(false, getIntent().getStringExtra("callback_id"), null);
        }
    }
}
