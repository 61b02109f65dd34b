/*
 * The caller builds the start intent with getCreateGroupIntent. This screen fills the name field
 * from that intent's "groupName" extra. Confirming copies the whole start intent into the result,
 * so "personIds" and every other extra come back to the caller along with the edited name.
 */
package com.galvonex.im.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Names a new group chat of the given people. Its result (resultType 3) hands back the people's
 * ids and the name, with the extras it was started with.
 */
public class CreateGroupActivity extends SwipeBackActivity {

    public static Intent getCreateGroupIntent(Context context, ArrayList<String> personIds, String theme,
                                              List<PersonDetail> persons) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putStringArrayListExtra("personIds", personIds);
        intent.putExtra("groupName", theme);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_group);
        EditText name = findViewById(R.id.create_group_name);
        name.setText(getIntent().getStringExtra("groupName"));
        findViewById(R.id.create_group_confirm).setOnClickListener(v -> {
            // Copying the start intent is what carries personIds back to the caller.
            Intent data = new Intent(getIntent());
            data.putExtra("resultType", 3);
            String groupName = name.getText().toString().trim();
            // A blank name becomes null rather than ""; for example, "  " trims to "" and is sent
            // as null, so the caller can tell that no name was given.
            data.putExtra("groupName", TextUtils.isEmpty(groupName) ? null : groupName);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
