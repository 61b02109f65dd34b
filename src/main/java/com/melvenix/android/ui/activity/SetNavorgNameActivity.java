/*
 * Fills the field with the current company name, requires a non-empty trimmed entry, and posts it
 * as a JSON body to the rename endpoint. On success it rebuilds the signed-in user with the new
 * name and then answers 14300; on failure it answers the error code from the exception. Both
 * outcomes finish with RESULT_OK, so callers tell them apart only by the code extra.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renames the current company: the name is typed over the current one and saved at the server, and
 * the new name goes back to the caller with the server's code (14300 for success).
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
            // Trimming makes an all-space entry count as empty and keeps spaces off the ends of
            // the saved name.
            String newName = name.getText().toString().trim();
            if (TextUtils.isEmpty(newName)) {
                name.setError(getString(R.string.set_org_name_empty));
                return;
            }
            // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes
            // inside the name, so the body stays valid JSON.
            String body = "{\"name\":" + JSONObject.quote(newName) + "}";
            NetManager.getInstance().sendRequest(new JSONRequest("openaccess/company/rename", body, new Response.Listener<String>() {
                @Override
                protected void onSuccess(String result) {
                    try {
                        // Signs in again with the stored user record, with its companyName
                        // replaced by the new name.
                        Me.signIn(new JSONObject(UserPrefs.getMe()).put("companyName", newName));
                    } catch (JSONException e) {
                        // If the stored record can't be parsed, only the in-memory name is
                        // updated.
                        Me.get().currentCompanyName = newName;
                    }
                    answer(14300, newName);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    answer(exception.getErrorCode(), newName);
                }
            }));
        });
    }

    /**
     * Success and failure set the same two extras; only the code differs.
     */
    private void answer(int code, String newName) {
        setResult(RESULT_OK, new Intent().putExtra("result_change_name_errorcode", code)
                .putExtra("result_change_name_newname", newName));
        finish();
    }
}
