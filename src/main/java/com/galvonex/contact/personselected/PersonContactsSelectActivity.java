package com.galvonex.contact.personselected;

import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The person picker of the contacts: the app lacks this screen, so it is a plain one that shows its
 * title.
 */
public class PersonContactsSelectActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_person_contacts_select_activity);
        setContentView(title);
    }
}
