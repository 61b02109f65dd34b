package picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.didi.drouter.annotation.Router;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

import cb.PersonSelectCache;

/**
 * Picks people of the address book kept on the device (colleagues, then external contacts) who
 * are not in the group yet; hands back their ids ("personId") and leaves the people in
 * PersonSelectCache. It is also the person selector's screen (ISelectorService.selectPerson),
 * which names no group.
 */
@Router(uri = "cloudhub://person/select/data/back")
public class GroupMemberPicker extends SwipeBackActivity {
    protected final List<PersonDetail> persons = new ArrayList<>();
    protected ListView list;
    private List<String> memberIds;

    public static void launch(Activity activity, Group group, int requestCode, boolean isFrameworkGroup) {
        Intent intent = new Intent(activity, GroupMemberPicker.class);
        intent.putStringArrayListExtra("intent_extra_chosen_wbUserIds", new ArrayList<>(group.paticipantIds));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_member_picker);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.group_member_picker_title);
        memberIds = getIntent().getStringArrayListExtra("intent_extra_chosen_wbUserIds");
        if (memberIds == null) {
            memberIds = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        List<PersonDetail> all = PersonDao.getInstance().queryPersons(false);
        all.addAll(PersonDao.getInstance().queryPersons(true));
        for (PersonDetail person : all) {
            if (offers(person)) {
                persons.add(person);
                names.add(person.name);
            }
        }
        list = findViewById(R.id.group_member_picker_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.group_member_picker_confirm).setOnClickListener(v -> {
            ArrayList<PersonDetail> picked = new ArrayList<>();
            for (int i = 0; i < persons.size(); i++) {
                if (list.isItemChecked(i)) {
                    picked.add(persons.get(i));
                }
            }
            String[] ids = new String[picked.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = picked.get(i).id;
            }
            PersonSelectCache.getInstance().setPersons(picked);
            onPicked(ids);
        });
    }

    /** Whether the list offers the person: here one not in the group, other than the user. */
    protected boolean offers(PersonDetail person) {
        return !memberIds.contains(person.id) && !Me.get().isCurrentMe(person.id);
    }

    /** Hands back the ids of the people picked, who are in PersonSelectCache. */
    protected void onPicked(String[] ids) {
        setResult(RESULT_OK, new Intent().putExtra("personId", ids));
        finish();
    }
}
