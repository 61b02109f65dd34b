package com.galvonex.contact.xtuserinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.Collections;
import java.util.List;

import app.util.ImSdkUtils;
import common.ActivityUtils;
import config.Constants;

/**
 * A person's details: name, department, job title and phone, as kept on the device, else as the
 * server's person lookup gives them. The person is named by "userId" (the chat, the JS bridge), or
 * by the route cloudhub://person/detail's "targetUserId", "extId" or "wbUserId", or by the
 * "header"; an id ending in "_ext" is an external contact. "Send message" opens the chat with
 * them, and hands the person back to the chat that opened the page ("isFromChat"), which closes.
 */
public class XTUserInfoFragmentNewActivity extends SwipeBackActivity {

    private PersonDetail person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info);
        initTitleBar(this);
        final String id = personId(getIntent());
        findViewById(R.id.user_info_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final PersonDetail found = find(id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(found, id);
                    }
                });
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.plain_user_info_activity);
    }

    private static String personId(Intent intent) {
        for (String key : new String[]{"userId", "targetUserId", "extId", "wbUserId"}) {
            if (!TextUtils.isEmpty(intent.getStringExtra(key))) {
                return intent.getStringExtra(key);
            }
        }
        Object header = intent.getSerializableExtra("header");
        return header instanceof PersonDetail ? ((PersonDetail) header).id : null;
    }

    /** The person kept on the device under the id (or wbUserId), fetched from the server when not kept. */
    static PersonDetail find(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        PersonDetail found = kept(id);
        if (found == null && ActivityUtils.syncPersons(Collections.singletonList(id))) {
            found = kept(id);
        }
        return found;
    }

    private static PersonDetail kept(String id) {
        boolean ext = id.endsWith(Constants.OUTER_ENDING);
        PersonDetail found = PersonDao.getInstance().queryPerson(id, ext);
        if (found == null) {
            List<PersonDetail> byWbUserId = PersonDao.getInstance().queryPersons(Collections.singletonList(id), ext, true);
            found = byWbUserId.isEmpty() ? null : byWbUserId.get(0);
        }
        return found;
    }

    private void show(PersonDetail found, String id) {
        person = found;
        TextView name = findViewById(R.id.user_info_name);
        if (found == null) {
            name.setText(getString(R.string.user_info_unknown, id == null ? "" : id));
            return;
        }
        name.setText(found.name);
        ((TextView) findViewById(R.id.user_info_department)).setText(getString(R.string.user_info_department, value(found.department)));
        ((TextView) findViewById(R.id.user_info_job_title)).setText(getString(R.string.user_info_job_title, value(found.jobTitle)));
        ((TextView) findViewById(R.id.user_info_phone)).setText(getString(R.string.user_info_phone, value(found.defaultPhone)));
        findViewById(R.id.user_info_chat).setVisibility(View.VISIBLE);
    }

    private static String value(String text) {
        return text == null ? "" : text;
    }

    private void sendMessage() {
        ActivityUtils.openChat(this, person.id, -1);
        if (!getIntent().getBooleanExtra("isFromChat", false)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("userId", person.id);
        data.putExtra("header", person.photoUrl);
        data.putExtra("title", person.name);
        data.putExtra("hasOpened", person.hasOpened());
        data.putExtra("defaultPhone", person.defaultPhone);
        setResult(RESULT_OK, data);
        finish();
    }
}
