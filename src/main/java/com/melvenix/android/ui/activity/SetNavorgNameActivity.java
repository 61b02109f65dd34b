package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.Me;
import com.ten.cyzj.R;

/**
 * Renames the current company: the name is typed over the current one and saved, and the new name
 * goes back to the caller with the success code 14300.
 */
public class SetNavorgNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.set_org_name_title);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setId(R.id.set_org_name_input);
        name.setText(Me.get().getCurrentCompanyName());
        Button save = new Button(this);
        save.setId(R.id.set_org_name_save);
        save.setText(R.string.set_org_name_save);
        save.setOnClickListener(v -> {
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
        content.addView(name);
        content.addView(save);
        setContentView(content);
    }
}
