/*
 * Lets the user pick group members to mention. It reads the group's participant ids from the
 * message store, loads those people from the person store and drops the current user. It then
 * lists the remaining names as checkable rows. On confirm, the checked rows are mapped back to
 * their PersonDetail objects and returned as the activity result, where
 * ImEventHub.handleInputResult consumes them.
 */
package com.galvonex.group.at;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.ImEventHub;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

import common.ToastUtils;

/**
 * The pick of the group members to mention: the members kept on the device other than the user
 * (one only where the caller asks for no "multiple"); the picked go back as "atPersons", with the
 * caller's "isEnterAtByHand".
 */
public class AtMemberActivity extends SwipeBackActivity {
    /**
     * Holds the pickable members in the same order as the names list given to the adapter, so row
     * i in the list is members.get(i).
     */
    private final List<PersonDetail> members = new ArrayList<>();

    public static Intent createIntent(Context context, String groupId) {
        return new Intent(context, AtMemberActivity.class).putExtra("groupId", groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member_picker);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.at_member_title);
        List<String> ids = XTMessageDataHelper.getParticipantIds(getIntent().getStringExtra("groupId"));
        List<String> names = new ArrayList<>();
        // Two queries that differ only in their second flag are combined, so the candidates are
        // the union of both result sets over the same ids.
        List<PersonDetail> kept = PersonDao.getInstance().queryPersons(ids, false, false);
        kept.addAll(PersonDao.getInstance().queryPersons(ids, true, false));
        for (PersonDetail person : kept) {
            // The current user is skipped in both lists together, which keeps members and names
            // aligned by index.
            if (!Me.get().isCurrentMe(person.id)) {
                members.add(person);
                names.add(person.name);
            }
        }
        final ListView list = findViewById(R.id.group_member_picker_list);
        // Without a "multiple" extra the list allows several picks.
        list.setChoiceMode(getIntent().getBooleanExtra("multiple", true) ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.group_member_picker_confirm).setOnClickListener(v -> {
            ArrayList<PersonDetail> picked = new ArrayList<>();
            for (int i = 0; i < members.size(); i++) {
                if (list.isItemChecked(i)) {
                    picked.add(members.get(i));
                }
            }
            // With nothing checked, a toast is shown and the screen stays open with no result set.
            if (picked.isEmpty()) {
                ToastUtils.show(this, R.string.at_member_none_picked);
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(ImEventHub.EXTRA_AT_PERSONS, picked)
                    .putExtra("isEnterAtByHand", getIntent().getBooleanExtra("isEnterAtByHand", false)));
            finish();
        });
    }
}
