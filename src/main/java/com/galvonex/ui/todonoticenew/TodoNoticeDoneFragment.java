package com.galvonex.ui.todonoticenew;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.KDBaseFragment;
import analytics.AnalyticsHelper;
import com.melvenix.android.util.LinkOpener;
import com.ten.cyzj.R;
import logging.Logger;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.NetworkResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.todonoticenew.data.TodoDoneResult;
import com.galvonex.ui.todonoticenew.data.TodoItem;
import com.galvonex.ui.todonoticenew.event.TodoPullEvent;
import com.galvonex.ui.todonoticenew.item.TodoFooterView;
import com.galvonex.ui.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.ui.todonoticenew.request.TodoDoneRequest;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 已办任务 Fragment
 */
public class TodoNoticeDoneFragment extends KDBaseFragment {


    /**
     * Null until onCreateView runs; loadData and setUserVisibleHint both check it before use.
     */
    private TodoNoticeAdapter adapter;
    private TodoFooterView footerLoader;

    private View emptyView;
    private TextView emptyTips;

    private ListView mListView;

    /**
     * Sent as the request's deal value and passed to the adapter.
     */
    private int showType = 1;
    private String category = "";

    /**
     * The category is stored both in the field, for immediate use, and in the arguments, which the
     * framework keeps when it recreates the fragment.
     */
    public static TodoNoticeDoneFragment newInstance(String category) {
        TodoNoticeDoneFragment fragment = new TodoNoticeDoneFragment();
        fragment.setCategory(category);
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    private void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.d("todo", "TodoNoticeDoneFragment category = " + category + " onActivityCreated()");
        // Runs after onCreateView, so the adapter and footer already exist for this first refresh.
        loadData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().getString("category") != null) {
            category = getArguments().getString("category");
        }
        View rootView = inflater.inflate(R.layout.fag_todo_notice_done, container, false);
        initEmptyView(rootView);

        mListView = rootView.findViewById(R.id.listView);
        footerLoader = new TodoFooterView(getActivity());
        adapter = new TodoNoticeAdapter(getActivity(), category, showType);
        // The footer is added before setAdapter, which older platform versions require.
        mListView.addFooterView(footerLoader.getView());
        mListView.setAdapter(adapter);
        setupListListeners();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts header rows so the list position maps to an adapter index.
                TodoItem item = (TodoItem) adapter.getItem(position - mListView.getHeaderViewsCount());
                if (item != null) {
                    if (item.url != null) {
                        String parmas;
                        // Example: "a/b?x=1" becomes "a/b?x=1&scheme_todomsg_sendtime=" plus
                        // createdate, while "a/b" gets "?" instead of "&". Items without a url are
                        // only traced.
                        if (item.url.contains("?"))
                            parmas = "&scheme_todomsg_sendtime=" + item.createdate;
                        else
                            parmas = "?scheme_todomsg_sendtime=" + item.createdate;
                        LinkOpener.open(getHostActivity(), item.url + parmas, item.appid, item.content, item.title, null);
                    }
                    AnalyticsHelper.INSTANCE.trace("todo_item_open", MelvenixApplication.getContext().getString(R.string.todonotice_track_have_been_solve));
                }

            }
        });

        return rootView;
    }

    private int mTouchSlop;
    /**
     * Shared between touch events: downY is the y of the last ACTION_DOWN, and direction is
     * recomputed on every move.
     */
    private float downY, moveY;
    private int direction = -1;

    @SuppressLint("ClickableViewAccessibility")
    private void setupListListeners() {
        mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example with a touch slop of 16 px: a downward drag must exceed 64 px to
                        // count as a pull-down, while an upward drag needs only 16 px.
                        moveY = event.getY();
                        // 0: pulled down, 1: pushed up
                        if ((moveY - downY) > (mTouchSlop + 48))
                            direction = 0;
                        else if ((downY - moveY) > mTouchSlop)
                            direction = 1;
                        else
                            direction = -1;

                        // A push-up is posted on every qualifying move event. A pull-down is
                        // posted only when the first row is visible and its top is not above the
                        // list padding, that is, when the list is scrolled to the top.
                        if (direction == 1) {
                            EventBus.getDefault().post(new TodoPullEvent(direction));
                        } else if (direction == 0
                                && mListView.getFirstVisiblePosition() == 0
                                && mListView.getChildAt(0).getTop() >= mListView.getListPaddingTop()) {
                            EventBus.getDefault().post(new TodoPullEvent(direction));
                        }
                        break;
                }
                // Returning false lets the ListView still scroll and handle item clicks.
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page only when the network is up, the footer is neither loading
                // nor at the end, the last row is visible, there are rows beyond the header and
                // footer, and at least 10 items are present.
                if (AppConfig.isNetworkAvailable() && footerLoader.getState() != TodoFooterView.FooterState.Loading
                        && footerLoader.getState() != TodoFooterView.FooterState.TheEnd
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                        && adapter.getCount() >= 10) {
                    loadData(false);
                }
            }
        });
    }

    private void initEmptyView(View rootView) {
        emptyView = rootView.findViewById(R.id.common_nodata_view);
        emptyTips = (TextView) rootView.findViewById(R.id.common_nodata_view_tips);
    }

    private void showEmpty(boolean isShow) {
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            emptyTips.setText(R.string.todo_notice_nodata_done);
        }
    }

    /**
     * A refresh empties the adapter first. Setting the footer to Loading before the request stops
     * onScroll and setUserVisibleHint from starting a second load until the callback resets the
     * footer.
     */
    private void loadData(final boolean isRefresh) {
        // Does nothing before onCreateView has created the footer and adapter.
        if (footerLoader == null || adapter == null) return;
        if (isRefresh) {
            adapter.clearItems();
        }
        footerLoader.setState(TodoFooterView.FooterState.Loading);

        TodoDoneRequest request = new TodoDoneRequest(new NetworkResult.ResultCallback<TodoDoneResult>() {
            @Override
            protected void onSuccess(TodoDoneResult todoDoneResult) {
                handleResult(todoDoneResult);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // The footer is reset to Idle before the activity check, so a later scroll can
                // retry even if the toast is skipped.
                footerLoader.setState(TodoFooterView.FooterState.Idle);
                if (getActivity() == null || getActivity().isFinishing()) return;
                Toast.makeText(getActivity(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            protected void handleResult(TodoDoneResult result) {
                // Drops the result once the fragment has lost its activity or the activity is
                // finishing.
                if (getActivity() == null || getActivity().isFinishing() || adapter == null) return;
                LinkedHashMap<String, TodoItem> items = result.itemMap;
                if (items != null && !items.isEmpty()) {
                    adapter.addItems(items);
                }
                // The empty view follows the adapter's total, not just this page, so an empty next
                // page keeps existing items shown.
                showEmpty(adapter.getCount() <= 0);
                // TheEnd blocks any further page loads from onScroll.
                footerLoader.setState(result.more ? TodoFooterView.FooterState.Idle : TodoFooterView.FooterState.TheEnd);

            }
        });
        request.appid = category;
        request.deal = showType;
        if (!isRefresh) {
            TodoItem bottomItem = (TodoItem) adapter.getItem(adapter.getCount() - 1 - mListView.getHeaderViewsCount());
            if (bottomItem != null)
                request.todosourceid = bottomItem.todosourceid;
            request.direction = 1;
            request.pagesize = 11;
        }

        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 当前的Fragment 是否对用户可见
     *
     * @param isVisibleToUser isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("todo", "category = " + category + " isVisibleToUser = " + isVisibleToUser);
        // Reloads whenever visibility changes while the list is empty and no load is running.
        // Before onCreateView the adapter is null, and this does nothing.
        if (adapter != null && adapter.getCount() <= 0
                && footerLoader.getState() != TodoFooterView.FooterState.Loading) {
            loadData(true);
        }
    }

}
