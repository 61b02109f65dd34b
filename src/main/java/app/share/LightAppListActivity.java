/*
 * Shows a paged list of app messages in a swipe-back activity, with a pull-to-refresh layout, a
 * bar of type tabs and a loading footer. onCreate builds the views, then constructs the presenter,
 * which must hand itself back through setPresenter before the network id is set and start is
 * called. The activity keeps the current type and page number: a tab tap or pull-down resets them
 * and asks for page 1, while scrolling to the bottom asks for the next page with the last item's
 * send time as cursor. The presenter drives the spinner, footer, empty view and adapter contents
 * through the view methods below.
 */
package app.share;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingFooter;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

import contract.LightAppListContract;
import contract.LightAppListView;

/**
 * The company's light-app messages (LightAppListPresenter's view; the extra "networkId" names the
 * company, else the user's): the kinds on top narrow the
 * list, pulling down reloads it, reaching its end loads the next page, a tap opens the message's
 * app.
 */
public class LightAppListActivity extends SwipeBackActivity implements LightAppListView {
    /**
     * Assigned only in setPresenter; every presenter call in this class depends on that having
     * happened first.
     */
    private LightAppListContract presenter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private LoadingFooter footer;
    private MsgAdapter adapter;
    /**
     * Current type filter, starting empty; reload replaces it and both the refresh and the paging
     * calls pass whatever it holds.
     */
    private String typeId = "";
    /**
     * Set back to 1 on every reload and raised by one just before each next-page request.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_light_app_list);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.light_app_msg_title);
        refreshLayout = findViewById(R.id.light_app_refresh);
        listView = findViewById(R.id.light_app_list);
        footer = new LoadingFooter(this);
        ((LinearLayout) findViewById(R.id.light_app_content)).addView(footer);
        adapter = new MsgAdapter();
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonAdapter.SimpleItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes the adapter's own list, so the message handed over is the one
                // bound at that row.
                presenter.onAppClicked(adapter.getDatas().get(position));
            }
        });
        // Pull-down keeps the current type; only the page and cursor start over.
        refreshLayout.setOnRefreshListener(() -> reload(typeId));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A request is sent only when the list cannot scroll further down, the footer is
                // Idle and the list has items; the Idle check keeps repeated scroll events from
                // sending the same request again, provided the footer has been moved off Idle
                // through setFooterState or showFooterLoading.
                if (!recyclerView.canScrollVertically(1) && footer.getState() == LoadingFooter.State.Idle
                        && !adapter.getDatas().isEmpty()) {
                    List<AppMsg> items = adapter.getDatas();
                    page++;
                    // The cursor is the last loaded message's send time: with page 1 loaded and
                    // its last item's send time 5000, this call sends page 2 and the string
                    // "5000".
                    presenter.loadAppMsgs(typeId, String.valueOf(items.get(items.size() - 1).getSendTime()), page, false, false);
                }
            }
        });
        // The instance is not stored here; the presenter field is filled only if this constructor
        // calls setPresenter, and the next line depends on it.
        new LightAppListPresenter(this);
        String networkId = getIntent().getStringExtra("networkId");
        // With no "networkId" extra, the user's own network id from UserPrefs is used.
        presenter.setNetworkId(networkId != null ? networkId : UserPrefs.getNetworkId());
        presenter.start();
    }

    private void reload(String type) {
        typeId = type;
        page = 1;
        // Unlike the paging call, the first page goes out with an empty cursor and with the first
        // flag set to true.
        presenter.loadAppMsgs(typeId, "", page, true, false);
    }

    @Override
    public void setPresenter(LightAppListContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void setAppTypes(List<AppType> types) {
        LinearLayout bar = findViewById(R.id.light_app_types);
        bar.removeAllViews();
        // A null list is treated as empty: the bar is cleared and then hidden.
        List<AppType> all = types == null ? new ArrayList<>() : types;
        for (AppType type : all) {
            TextView tab = new TextView(this);
            tab.setText(type.getTypeName());
            // setPadding takes raw pixels, so the tab spacing changes with screen density.
            tab.setPadding(24, 16, 24, 16);
            // Each tab captures its own type, so tapping it reloads page 1 with that type's id.
            tab.setOnClickListener(v -> reload(type.getTypeId()));
            bar.addView(tab);
        }
        bar.setVisibility(all.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void showEmptyView() {
        findViewById(R.id.light_app_empty).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        findViewById(R.id.light_app_empty).setVisibility(View.GONE);
    }

    @Override
    public void scrollToPosition(int position) {
        listView.scrollToPosition(position);
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        footer.setState(state);
    }

    @Override
    public void showFooterLoading() {
        footer.setState(LoadingFooter.State.Loading);
    }

    @Override
    public boolean isAlive() {
        // The presenter can check this before touching views once the activity is finishing or
        // destroyed.
        return !isFinishing() && !isDestroyed();
    }

    private class MsgAdapter extends CommonAdapter<AppMsg> implements Adapter {
        MsgAdapter() {
            super(LightAppListActivity.this, R.layout.item_light_app_msg, new ArrayList<>());
        }

        @Override
        protected void convert(ViewHolder holder, AppMsg msg, int position) {
            holder.setText(R.id.light_app_msg_title, msg.getTitle());
            holder.setText(R.id.light_app_msg_content, msg.getContent());
            holder.setText(R.id.light_app_msg_app, msg.getAppName());
        }

        @Override
        public void setData(List<AppMsg> items) {
            // Replaces the whole list, as after a reload; addData below appends a page instead,
            // and both redraw every row.
            getDatas().clear();
            getDatas().addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public void addData(List<AppMsg> items) {
            getDatas().addAll(items);
            notifyDataSetChanged();
        }
    }
}
