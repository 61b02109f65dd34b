package com.galvonex.contact.personselected;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.ten.cyzj.R;

import java.util.List;

import common.ToastUtils;
import picker.GroupMemberPicker;

/**
 * The person picker of the contacts, over the member picker's list of the people kept on the
 * device: those of a light app's white list ("extra_whitelist_lightapp", all when none) and not of
 * its black list, the user left out. Started with a light app's share ("shareType"), it passes the
 * share on to the people picked through DialogShareChoiceActivity ("personIdArray"); else, as for
 * an app's open scope (a PersonContactUIInfo whose ids are ticked at the start), it hands back the
 * ids picked ("personId"). The people picked are in PersonSelectCache.
 */
public class PersonContactsSelectActivity extends GroupMemberPicker {
    private List<String> whiteList;
    private List<String> blackList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        whiteList = getIntent().getStringArrayListExtra("extra_whitelist_lightapp");
        blackList = getIntent().getStringArrayListExtra("extra_blacklist_lightapp");
        super.onCreate(savedInstanceState);
        PersonContactUIInfo info = (PersonContactUIInfo) getIntent().getSerializableExtra("intent_personcontact_select_personcontactuiinfo");
        if (info == null) {
            titleBar.setTopTitle(R.string.personcontactselect_default_title);
            return;
        }
        titleBar.setTopTitle(info.getTitle());
        ((Button) findViewById(R.id.group_member_picker_confirm)).setText(info.getBottomBtnText());
        for (int i = 0; info.getWhitePersonIds() != null && i < persons.size(); i++) {
            list.setItemChecked(i, info.getWhitePersonIds().contains(persons.get(i).id));
        }
    }

    @Override
    protected boolean offers(PersonDetail person) {
        return !Me.get().isCurrentMe(person.id) && (whiteList == null || whiteList.contains(person.id))
                && (blackList == null || !blackList.contains(person.id));
    }

    @Override
    protected void onPicked(String[] ids) {
        if (ids.length == 0) {
            ToastUtils.show(this, R.string.personcontactselect_none_picked);
        } else if (getIntent().hasExtra("shareType")) {
            startActivity(new Intent(this, DialogShareChoiceActivity.class).putExtras(getIntent()).putExtra("personIdArray", ids));
            finish();
        } else {
            super.onPicked(ids);
        }
    }
}
