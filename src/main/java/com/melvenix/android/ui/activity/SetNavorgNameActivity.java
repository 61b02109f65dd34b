package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * Renames the current company: the name is typed over the current one and saved, and the new name
 * goes back to the caller with the success code 14300.
 */
public class SetNavorgNameActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_org_name);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.set_org_name_title);
        final EditText name = findViewById(R.id.set_org_name_input);
        name.setText(Me.get().getCurrentCompanyName());
        findViewById(R.id.set_org_name_save).setOnClickListener(v -> {
            String newName = name.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                name.setError(getString(R.string.set_org_name_empty));
                return;
            }
            Me.get().currentCompanyName = newName;
            setResult(RESULT_OK, new Intent().putExtra("result_change_name_errorcode", 14300)
                    .putExtra("result_change_name_newname", newName));
            finish();
        });
    }
}
