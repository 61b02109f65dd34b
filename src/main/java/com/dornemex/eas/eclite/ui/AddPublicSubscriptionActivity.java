/*
 * Builds the list, then fetches the unsubscribed accounts on a background thread and fills the
 * list on the UI thread. A tap runs the subscribe call the same way: it stores the reply's
 * accounts off the main thread, then either closes or shows the error. Both calls go through send,
 * which blocks.
 */
package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.util.ImSdkUtils;
import common.ToastUtils;
import publicaccount.PublicAccountResponse;

/**
 * Adding a public account subscription: lists the server's public accounts that the user does not
 * subscribe to; a tap subscribes, keeps the account on the device and goes back with RESULT_OK, so
 * the subscriptions list shows it.
 */
public class AddPublicSubscriptionActivity extends SwipeBackActivity {
    /**
     * Kept in step with the adapter: row i of the list shows accounts.get(i). Both are filled
     * together on the UI thread.
     */
    private final List<PersonDetail> accounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_public_subscription);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.add_public_subscription_title);
        ListView list = findViewById(R.id.add_public_subscription_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setEmptyView(findViewById(R.id.add_public_subscription_empty));
        // The position can index accounts directly because rows are added in the same order as the
        // accounts.
        list.setOnItemClickListener((parent, view, position, id) -> subscribe(accounts.get(position)));
        // NetClient.send waits for the reply, so the call must stay off the main thread.
        ImSdkUtils.getGeneralExecutor().execute(() -> {
            PublicAccountResponse resp = send("xuntong/ecLite/convers/public/unsubscribedList.action", "{}");
            runOnUiThread(() -> {
                // On failure, or when the reply has no accounts, nothing is added and the empty
                // view shows.
                if (resp.isSuccess() && resp.accounts != null) {
                    for (PersonDetail account : resp.accounts) {
                        accounts.add(account);
                        adapter.add(account.name);
                    }
                }
            });
        });
    }

    private void subscribe(PersonDetail account) {
        ImSdkUtils.getGeneralExecutor().execute(() -> {
            // JSONObject.quote escapes the id into a JSON string, so an id abc gives {"id":"abc"}.
            PublicAccountResponse resp = send("xuntong/ecLite/convers/public/subscribe.action", "{\"id\":" + JSONObject.quote(account.id) + "}");
            if (resp.isSuccess()) {
                // This runs before the UI step, so the store is written before RESULT_OK reaches
                // the caller.
                PersonDao.getInstance().savePersons(resp.accounts, false);
            }
            runOnUiThread(() -> {
                if (resp.isSuccess()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // The error is non-null here, because isSuccess is false only when an error is
                    // set.
                    ToastUtils.show(this, resp.getError().getErrorMessage());
                }
            });
        });
    }

    /**
     * Returns once the reply is read into the response. Transport and parse failures end up in its
     * error instead of being thrown.
     */
    private static PublicAccountResponse send(String path, String json) {
        PublicAccountResponse resp = new PublicAccountResponse();
        NetClient.send(new JSONRequest(path, json, null), resp);
        return resp;
    }
}
