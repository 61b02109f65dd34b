/*
 * Shows the check-in place from the intent above a remark field. Submitting a non-blank remark
 * returns RESULT_OK with every incoming extra plus the trimmed remark; a blank one only shows a
 * toast and keeps the screen open.
 */
package com.galvonex.checkin.mobilesign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import common.ToastUtils;

/**
 * The remark of a mobile check-in: shows the place it was given and hands it back with the remark
 * typed ("mobile_sign_remark"); an empty remark is refused.
 */
public class MobileSignAddRemarkActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_sign_add_remark);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.mobile_sign_remark_title);
        String name = getIntent().getStringExtra("mobile_sign_feature_name");
        String address = getIntent().getStringExtra("mobile_sign_address");
        ((TextView) findViewById(R.id.mobile_sign_place)).setText(TextUtils.equals(name, address) || TextUtils.isEmpty(address)
                ? name : name + "\n" + address);
        final EditText remark = findViewById(R.id.mobile_sign_remark);
        findViewById(R.id.mobile_sign_submit).setOnClickListener(v -> {
            // The text is trimmed, so a remark of only spaces counts as empty.
            String text = remark.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtils.show(this, R.string.mobile_sign_remark_empty);
                return;
            }
            // Copying the incoming extras gives the caller its place data back alongside the
            // remark.
            setResult(RESULT_OK, new Intent().putExtras(getIntent()).putExtra("mobile_sign_remark", text));
            finish();
        });
    }
}
