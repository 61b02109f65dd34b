package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.LoadingDialogManager;
import common.ResourceUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.NewSubscriptionAdapter;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.ten.cyzj.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.LayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mb.PublicAccountListRequest;
import mb.PublicAccountResponse;
import mb.PublicAccountsInfoRequest;

import app.util.ImSdkUtils;

import o9.SubscriptionItem;

import org.json.JSONArray;

import logging.Logger;

import z9.AsyncExecutor;

/**
 * Lists subscribed public accounts. Cached data shows first, then a network sync replaces the
 * local table and reloads it.
 */
@SuppressLint("HandlerLeak")
public class PublicSubscriptionActivity extends SwipeBackActivity {

    private Activity activity = this;
    private NewSubscriptionAdapter adapter;
    /**
     * Stays -1 until a cache load starts; onDestroy cancels the task only when the id is positive.
     */
    private int requestId = -1;
    private List<SubscriptionItem> items = new ArrayList<>();
    /**
     * Message codes: 16 refreshes the adapter, 17 rebuilds the list from the account details in
     * obj, 18 reloads from the cache, 19 shows only the fixed header and add entry.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 16:
                    adapter.notifyDataSetChanged();
                    break;
                case 17:
                    List<PersonDetail> details = (List<PersonDetail>) msg.obj;
                    refreshItems(details);
                    break;
                case 18:
                    loadSubscriptions();
                    break;
                case 19:
                    items.clear();
                    addFixedItems();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    final void openGroupChat(Group header) {
        Intent it = new Intent();
        it.setClass(this, ChatActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("groupId", header.groupId);
        it.putExtra("header", header);
        it.putExtra("title", header.groupName);
        // A single participant's id is also passed as userId.
        if (header.paticipant.size() == 1) {
            it.putExtra("userId", header.paticipant.get(0).id);
        }
        // Types 2 and above are always marked opened. Below that the first participant decides, so
        // the participant list must not be empty.
        if (header.groupType >= 2) {
            it.putExtra("hasOpened", true);
        } else {
            it.putExtra("hasOpened", header.paticipant.get(0).hasOpened());
        }
        startActivity(it);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    final void openPersonChat(PersonDetail person) {
        Intent it = new Intent();
        it.putExtra("userId", person.id);
        it.putExtra("header", person);
        it.putExtra("title", person.name);
        it.putExtra("hasOpened", person.hasOpened());
        it.putExtra("defaultPhone", person.defaultPhone);
        it.putExtra("menu", (Serializable) person.menu);
        it.setClass(this, ChatActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * The group lookup runs on the database executor; ChatOpener then opens the chat on the UI
     * thread.
     */
    private void openChatAsync(PersonDetail detail) {
        ImSdkUtils.getDbExecutor().execute(new GroupLoader(this, detail));
    }

    private void openPublicInfo(PersonDetail person) {
        // Nothing opens for a null detail or a negative hasOpened. Request code 16 makes
        // onActivityResult reload the list on RESULT_OK.
        if (person != null && person.hasOpened >= 0) {
            Intent it = new Intent();
            it.setClass(PublicSubscriptionActivity.this, PublicInfoActivity.class);
            it.putExtra("userId", person.id);
            it.putExtra("header", person);
            startActivityForResult(it, 16);
        }
    }

    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        int spanCount = LayoutUtils.getGridSpanCount();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, spanCount);
        // Headers and other full-span items fill a whole row, and account tiles take one cell. The
        // lookup indexes this activity's items, so it must stay in step with what the adapter
        // shows.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position).isFullSpan()) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new NewSubscriptionAdapter(this);
        adapter.setItems(items);
        adapter.setOnItemClickListener(new NewSubscriptionAdapter.OnItemClickListener() {

            @Override
            public void onAddClick() {
                Intent intent = new Intent();
                intent.setClass(activity, AddPublicSubscriptionActivity.class);
                // Request code 17; a RESULT_OK return reloads the subscriptions.
                startActivityForResult(intent, 17);
            }

            @Override
            public void onItemClick(PersonDetail detail) {
                // Subscribed accounts go straight to chat; others open the info page first.
                if (detail.isPubAccSubscribed()) {
                    openChatAsync(detail);
                } else {
                    openPublicInfo(detail);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Layout used when the cache holds no accounts: a type-0 header and the add entry, nothing
     * else.
     */
    private void addFixedItems() {
        SubscriptionItem item = new SubscriptionItem();
        item.setTitle(ResourceUtils.getString(R.string.i_subscript));
        item.setType(0);
        items.add(item);
        item = new SubscriptionItem();
        item.setIconResId(R.drawable.subscription_plus_normal);
        item.setTitle(ResourceUtils.getString(R.string.ext_170));
        items.add(item);
    }

    private void loadSubscriptions() {
        // Reads the local cache, not the network. The id is kept so onDestroy can cancel the task.
        requestId = AsyncExecutor.runTask(null,
                new AsyncExecutor.TaskCallback<Object>() {

                    protected List<PersonDetail> subscriptions;

                    // A failed read leaves the current list as it is.
                    @Override
                    public void onFail(Object param, AbsException e) {
                    }

                    @Override
                    public void doInBackground(Object param) throws AbsException {
                        subscriptions = Cache.getPublicAccounts(0);
                    }

                    @Override
                    public void onSuccess(Object param) {
                        // A null or empty result falls back to the fixed items through message 19.
                        if (subscriptions != null && subscriptions.size() > 0) {
                            handler.obtainMessage(17, subscriptions).sendToTarget();
                        } else {
                            handler.obtainMessage(19).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Rebuilds the whole list. Accounts with canUnsubscribe == 1 go under the first header, before
     * the add entry. All others go under a company header, which appears only when at least one
     * such account exists. For example, three accounts with two having canUnsubscribe == 1 give
     * header, 2 tiles, add entry, company header, 1 tile = 6 items.
     */
    private void refreshItems(List<PersonDetail> details) {
        items.clear();

        List<PersonDetail> fixedDetails = new ArrayList<>();
        List<PersonDetail> companyDetails = new ArrayList<>();
        for (PersonDetail detail : details) {
            if (detail.canUnsubscribe == 1) {
                fixedDetails.add(detail);
            } else {
                companyDetails.add(detail);
            }
        }
        SubscriptionItem item = new SubscriptionItem();
        item.setTitle(ResourceUtils.getString(R.string.i_subscript));
        item.setType(0);
        items.add(item);
        for (PersonDetail detail : fixedDetails) {
            SubscriptionItem subItem = new SubscriptionItem();
            subItem.setType(1);
            subItem.setPersonDetail(detail);
            items.add(subItem);
        }
        item = new SubscriptionItem();
        item.setIconResId(R.drawable.subscription_plus_normal);
        item.setTitle(ResourceUtils.getString(R.string.ext_170));
        items.add(item);
        if (companyDetails.size() > 0) {
            SubscriptionItem item2 = new SubscriptionItem();
            item2.setTitle(ResourceUtils.getString(R.string.company_subscript));
            item2.setType(0);
            items.add(item2);
            for (PersonDetail detail : companyDetails) {
                SubscriptionItem subItem = new SubscriptionItem();
                subItem.setType(1);
                subItem.setPersonDetail(detail);
                items.add(subItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Refreshes the local account table from the server. The loading dialog is dismissed in both
     * the success and the failure branch.
     */
    private void syncPublicAccounts() {
        LoadingDialogManager.getInstance().show(this, null, true, true);
        ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PublicAccountListRequest req = new PublicAccountListRequest();
                PublicAccountResponse resp = new PublicAccountResponse();
                NetClient.request(req, resp);
                boolean success = true;
                if (resp.isSuccess()) {
                    boolean needReq2 = true;
                    Set<String> ids = collectIds(resp);
                    Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL publicAccountList succ, returned ids=" + ids);

                    List<PersonDetail> part2List = null;
                    // Ids that are in the group table but missing from the list response are
                    // fetched by a second request. For example, if the list returns {a, b} and the
                    // table holds {a, c}, the second request asks for ["c"].
                    Set<String> part2Ids = XTMessageDataHelper.queryXtIdsInGroupTable();
                    if (part2Ids != null) {
                        part2Ids.removeAll(ids);
                        if (!part2Ids.isEmpty()) {
                            Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL xtIdsInGroupTable.removeAll(part1Ids)=" + part2Ids + ", set needReq2 to true");
                        } else {
                            // With nothing left to fetch, success becomes false. Because needReq2
                            // is also false, the swap below still happens.
                            success = false;
                            needReq2 = false;
                        }
                    } else {
                        success = false;
                        needReq2 = false;
                    }
                    if (needReq2) {
                        JSONArray arr = new JSONArray();
                        for (String id : part2Ids) {
                            arr.put(id);
                        }
                        PublicAccountsInfoRequest req2 = new PublicAccountsInfoRequest();
                        req2.publicIds = arr.toString();
                        PublicAccountResponse resp2 = new PublicAccountResponse();
                        NetClient.request(req2, resp2);
                        if (resp2.isSuccess()) {
                            part2List = resp2.accounts;
                            Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL publicAccountsInfo succ, returned ids=" + collectIds(resp2));
                        } else {
                            Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL publicAccountsInfo fail, err=" + resp2.getError());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, resp2.getError(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            // A failed second request blocks the swap, so the existing table is
                            // kept.
                            success = false;
                        }
                    }
                    // Swaps only when the list call succeeded and either no second call was needed
                    // or it also succeeded.
                    if (!needReq2 || success) {
                        Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL, swap data and refresh ui");
                        // The table is cleared before both result sets are inserted. Message 18
                        // then reloads the list from the refreshed cache.
                        PersonDao.getInstance().deleteAll();
                        PersonDao.getInstance().savePersons(resp.accounts, false);
                        PersonDao.getInstance().savePersons(part2List, false);
                        handler.obtainMessage(18).sendToTarget();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    });
                } else {
                    Logger.info("yzj-im", "PublicSubscriptionActivity rGPAL publicAccountList fail, err=" + resp.getError());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialogManager.getInstance().dismiss();
                            Toast.makeText(activity, resp.getError(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Skips null entries and empty ids, and duplicates collapse. A null account list gives an
     * empty set.
     */
    private Set<String> collectIds(PublicAccountResponse resp) {
        Set<String> ids = new HashSet<>();
        List<PersonDetail> accountList = resp.accounts;
        if (accountList != null) {
            for (PersonDetail detail : accountList) {
                if (detail != null && !TextUtils.isEmpty(detail.id)) {
                    ids.add(detail.id);
                }
            }
        }
        return ids;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        getTitleBar().setRightBtnStatus(View.VISIBLE);
        getTitleBar().setRightBtnText(R.string.webview_refresh);
        getTitleBar().setTopTitle(R.string.ext_561);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right title button runs the network sync again.
        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncPublicAccounts();
            }
        });
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold,
                R.anim.activity_out_to_right);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from the info page (16) or the add page (17) reloads the list only on
        // RESULT_OK.
        if (requestCode == 16 || requestCode == 17) {
            if (Activity.RESULT_OK == resultCode) {
                loadSubscriptions();
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.new_act_public_subscription);
        initTitleBar(PublicSubscriptionActivity.this);
        // The adapter must exist before any load posts messages that call notifyDataSetChanged.
        // Cached data is shown first, then the sync replaces it.
        setupRecycler();
        loadSubscriptions();
        syncPublicAccounts();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.overridePendingTransition(R.anim.hold,
                R.anim.activity_out_to_right);
        if (requestId > 0) {
            AsyncExecutor.getInstance().getTaskQueue().cancel(requestId, true);
        }
    }
}
