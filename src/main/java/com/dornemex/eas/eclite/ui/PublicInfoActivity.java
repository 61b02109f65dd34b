/*
 * Works out a public account id from the intent and looks the account up on a background executor,
 * first in the local person store, then by one server request whose answer is saved. The result is
 * then shown on the UI thread, so the store and network work stay off it; show must run only after
 * find.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;

import app.util.ImSdkUtils;
import image.ImageLoader;
import publicaccount.PublicAccountResponse;
import publicaccount.PublicAccountsInfoRequest;

/**
 * A public account's page: its name and photo, as the app keeps the account (the subscriptions it
 * synced), else as the server's account info gives it (then kept). The account is named by
 * "userId", else by the "header". The page hands back whether the user follows the account
 * ("subscribe"), which the chat keeps and upon which the subscriptions reload.
 */
public class PublicInfoActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_public_info);
        initTitleBar(this);
        String userId = getIntent().getStringExtra("userId");
        Object header = getIntent().getSerializableExtra("header");
        // The header's id is used only when userId is empty and the header really is a
        // PersonDetail; otherwise userId stands, even when it is null.
        final String id = TextUtils.isEmpty(userId) && header instanceof PersonDetail ? ((PersonDetail) header).id : userId;
        ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final PersonDetail account = find(id);
                // Views may be touched only on the UI thread, so the lookup result is handed back
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(account, id);
                    }
                });
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.plain_public_info_activity);
    }

    private static PersonDetail find(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        PersonDetail account = PersonDao.getInstance().queryPerson(id, false);
        if (account == null) {
            PublicAccountsInfoRequest request = new PublicAccountsInfoRequest();
            // The request takes the ids as JSON array text, here holding just this one id.
            request.ids = new JSONArray().put(id).toString();
            PublicAccountResponse response = new PublicAccountResponse();
            NetClient.send(request, response);
            // Every returned account is saved, but only the first one is shown.
            if (response.isSuccess() && response.accounts != null && !response.accounts.isEmpty()) {
                PersonDao.getInstance().savePersons(response.accounts, false);
                account = response.accounts.get(0);
            }
        }
        return account;
    }

    private void show(PersonDetail account, String id) {
        TextView name = findViewById(R.id.public_info_name);
        // Without an account, the name shows the unknown-account text with the id (empty when
        // null) and no result is set, so the caller gets the default canceled result.
        if (account == null) {
            name.setText(getString(R.string.public_info_unknown, id == null ? "" : id));
            return;
        }
        name.setText(account.name);
        ImageLoader.loadAvatar(this, account.photoUrl, (ImageView) findViewById(R.id.public_info_photo), R.drawable.common_img_people, true);
        setResult(RESULT_OK, new Intent().putExtra("subscribe", account.subscribe));
    }
}
