package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.todonoticenew.data.TodoDoneResult;
import com.galvonex.ui.todonoticenew.data.TodoItem;
import com.galvonex.ui.todonoticenew.request.TodoDoneRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LinkOpener;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ImSdkUtils;

/**
 * The user's marked items: the todos, pending and done, that the user marked as handled (a row
 * button of action "1" sets the todo's dealState to 1), from the server's todo list; a tap opens
 * the todo at its URL, as the todo lists do.
 */
public class TagListActivity extends SwipeBackActivity {

    /**
     * Kept parallel to the adapter's rows and changed only on the UI thread.
     */
    private final List<TodoItem> marked = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tag_list);
        initTitleBar(this);
        ListView list = findViewById(R.id.tag_list);
        // Rows hold titles only. The adapter gets its own list so that adapter.add can append to
        // it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TodoItem item = marked.get(position);
                if (item.url != null) {
                    LinkOpener.open(TagListActivity.this, item.url, item.appid, item.content, item.title, null);
                }
            }
        });
        ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<TodoItem> found = new ArrayList<>();
                collectMarked(0, found);
                collectMarked(1, found);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(found);
                    }
                });
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.plain_tag_list_activity);
    }

    /** Pages through the pending (deal 0) or done (deal 1) todos and keeps the marked ones. */
    private static void collectMarked(int deal, List<TodoItem> found) {
        String after = null;
        boolean more = true;
        while (more) {
            TodoDoneRequest request = new TodoDoneRequest(null);
            request.deal = deal;
            request.todosourceid = after;
            request.direction = after == null ? 0 : 1;
            Response<TodoDoneResult> response = NetManager.getInstance().performRequest(request);
            // A failed page stops paging for this state but keeps what was already found, so a
            // partial list can still be shown.
            if (!response.isSuccess()) {
                return;
            }
            for (TodoItem item : response.getResult().itemMap.values()) {
                if (item.dealState == 1) {
                    found.add(item);
                }
                // The cursor moves to each item in turn, marked or not, so it ends at the last
                // item of the page.
                after = item.todosourceid;
            }
            more = response.getResult().more;
        }
    }

    private void show(List<TodoItem> found) {
        marked.addAll(found);
        for (TodoItem item : found) {
            adapter.add(item.title);
        }
        // The empty view also shows when every request failed, because nothing was found.
        findViewById(R.id.tag_list_empty).setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
