package com.galvonex.ui.todonoticenew;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.TodoLocalRefresher;
import common.LoadingDialogManager;
import com.galvonex.web.ui.LightAppUIHelper;
import analytics.AnalyticsHelper;
import common.EventBus;
import common.DensityUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.ten.cyzj.R;
import logging.Logger;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.NetworkResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.todonoticenew.event.TodoListStateEvent;
import com.galvonex.ui.todonoticenew.action.TodoActionApi;
import com.galvonex.ui.todonoticenew.request.TodoDoneRequest;
import com.galvonex.ui.todonoticenew.request.TodoDoneAllRequest;
import com.galvonex.ui.todonoticenew.data.TodoItem;
import com.galvonex.ui.todonoticenew.data.TodoDoneResult;
import com.galvonex.ui.todonoticenew.data.TodoCategoryDefaults;
import com.galvonex.ui.todonoticenew.item.TodoButtonClickListener;
import com.galvonex.ui.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.ui.todonoticenew.item.TodoFooterView;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class TodoNoticeFragment extends KDBaseFragment implements SwipeRefreshLayout.OnRefreshListener, TodoButtonClickListener {

    /**
     * Selects the pending list (0) or the done list (any other value); it is sent as request.deal
     * and picks the empty-list tip and analytics label.
     */
    private int showType = 0;
    private String category = "";

    private ListView mListView;
    private TodoNoticeAdapter adapter;
    private PtrV9TopLoadingFrameLayout ptrLayout;
    private TodoFooterView footerView;

    private TextView oneKeyDoneButton;

    private TextView emptyTipsText;
    private View emptyView;
    private View searchingView;

    /**
     * Subscription of the done-all request; the click handler ignores taps while it is still live,
     * and onDetach disposes it.
     */
    private Disposable dealDisposable;
    /**
     * True while a show or hide slide runs, so neither animation can start over the other.
     */
    private AtomicBoolean animating = new AtomicBoolean(false);
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Minimum adapter count before scrolling to the bottom fetches another page, so a short first
     * page never triggers paging.
     */
    private static final int FOOTER_LOADMORE_COUNT = 10;

    /**
     * Kept in a field so the same instance can be removed before it is posted again, leaving only
     * one pending hide.
     */
    private Runnable hideButtonRunnable = new Runnable() {
        @Override
        public void run() {
            hideOneKeyButton();
        }
    };

    /**
     * The category goes both into the field and into the arguments, so onCreateView can restore it
     * when the system recreates the fragment from its arguments.
     */
    public static TodoNoticeFragment newInstance(String category) {
        TodoNoticeFragment fragment = new TodoNoticeFragment();
        fragment.setCategory(category);
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments win over the field when present; the field keeps its "" default when neither
        // was set.
        if (getArguments() != null && getArguments().getString("category") != null) {
            category = getArguments().getString("category");
        }
        View view = inflater.inflate(R.layout.fag_todo_notice, container, false);
        bindEmptyViews(view);
        oneKeyDoneButton = view.findViewById(R.id.todonotice_onekeydone);
        oneKeyDoneButton.setVisibility(View.GONE);
        searchingView = view.findViewById(R.id.searching_progress);
        // Category "-1" gets its own done-all label; every other category keeps the layout's text.
        if (TextUtils.equals(category, "-1")) {
            oneKeyDoneButton.setText(R.string.todo_notice_done_all);
        }
        oneKeyDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops repeat taps while an earlier done-all request has not finished, so one tap
                // sends one request.
                if (dealDisposable != null && !dealDisposable.isDisposed()) {
                    Logger.warn("todo", "return onClick dealDisposable = " + dealDisposable.isDisposed());
                    return;
                }
                final Consumer<NetworkResult<Void>> consumer = new Consumer<NetworkResult<Void>>() {
                    @Override
                    public void accept(NetworkResult<Void> result) throws Exception {
                        // The dialog is dismissed before any early return, so a failed result or a
                        // closed activity still removes it.
                        LoadingDialogManager.getInstance().dismiss();
                        if (!result.isSuccess() || getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        oneKeyDoneButton.setVisibility(View.GONE);
                        // On success the server has marked everything done, so the list is cleared
                        // locally without fetching again, and the empty view is shown.
                        adapter.clearItems();
                        updateEmptyState(adapter.getCount() <= 0);
                        ((TodoNoticeActivity) getHostActivity()).notifyAdapterChanged();
                        TodoCategoryDefaults.getInstance().notifyAllDone();
                    }
                };
                AnalyticsHelper.INSTANCE.trace("event_oneKeyUnDealToDo_click", null);
                LoadingDialogManager.getInstance().show(getHostActivity(), getString(R.string.todonotice_track_solving));
                // The result is observed on the main thread because the consumer touches views.
                dealDisposable = NetworkClient.getInstance().toObservable(new TodoDoneAllRequest())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(consumer);
            }
        });
        mListView = view.findViewById(R.id.listView);
        footerView = new TodoFooterView(getActivity());
        adapter = new TodoNoticeAdapter(getActivity(), category, showType);
        adapter.setButtonClickListener(this);
        // The footer must be added before setAdapter so it shows as the paging indicator below the
        // rows.
        mListView.addFooterView(footerView.getView());
        mListView.setAdapter(adapter);

        ptrLayout = view.findViewById(R.id.ptr_layout);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loadTodos(true, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View contentView, View headView) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, contentView, headView);
            }
        });

        setupScrollListener();

        setupTouchListener();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is subtracted to get
                // the adapter index.
                TodoItem item = (TodoItem) adapter.getItem(position -
                        mListView.getHeaderViewsCount());
                if (item != null) {
                    // Marks the item read locally for instant redraw, then reports it through
                    // markRead with its current deal state.
                    item.read = 1;
                    adapter.notifyDataSetChanged();
                    TodoActionApi.markRead(item.todosourceid, item.dealState);
                    if (item.url != null) {
                        // Appends the send time as a query parameter with the right separator:
                        // "a?b=1" becomes "a?b=1&scheme_todomsg_sendtime=<createdate>", and "a"
                        // becomes "a?scheme_todomsg_sendtime=<createdate>".
                        String scheme = item.url.contains("?") ? "&scheme_todomsg_sendtime=" + item.createdate :
                                "?scheme_todomsg_sendtime=" + item.createdate;
                        LightAppUIHelper.goToApp(getHostActivity(), item.appid, item.title, item.url + scheme);
                    }
                    AnalyticsHelper.INSTANCE.trace("todo_item_open", showType == 1
                            ? getString(R.string.todonotice_track_have_been_solve) :
                            getString(R.string.todonotice_track_wait_to_solve));
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops a pending done-all result from reaching a fragment that no longer has an activity.
        if (dealDisposable != null && !dealDisposable.isDisposed()) {
            dealDisposable.dispose();
        }
    }

    @Override
    public void onRefresh() {
        loadTodos(true, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("todo", "category = " + category + " isVisibleToUser = " + isVisibleToUser);
        // Reloads with the spinner only when the list is still empty, so switching back to a
        // filled tab keeps what it shows.
        if (adapter != null && adapter.getCount() <= 0) {
            loadTodos(true, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTodos(true, true);
    }

    @Override
    public void onItemButtonClick(int position, int buttonIndex, int status, String extra) {
        if (adapter != null) {
            TodoItem item = (TodoItem) adapter.getItem(position);
            // Skips the click when the item has no button config or buttonIndex is past the end of
            // the list.
            if (item.btnConfig != null && item.btnConfig.btnParamList != null
                    && item.btnConfig.btnParamList.size() > buttonIndex) {
                String action;
                if (status == 0) {
                    action = item.btnConfig.btnParamList.get(buttonIndex).btnAction;
                } else {
                    action = item.btnConfig.btnParamList.get(buttonIndex).btnDoneAction;
                    if (TextUtils.isEmpty(action)) {
                        action = item.btnConfig.btnParamList.get(buttonIndex).btnAction;
                    }
                }
                // A null action becomes "" so the switch does not throw and falls to default.
                switch (action == null ? "" : action) {
                    case "1"://标记处理状态
                        item.read = 1;
                        // Toggles between 1 and 0; any state other than 1 becomes 1.
                        item.dealState = item.dealState == 1? 0 : 1;
                        TodoActionApi.updateDealState(item.todosourceid, item.dealState);
                        break;
                    case "2"://标记已办（行为动作）
                        TodoActionApi.markDone(item.todosourceid);
                        break;
                    case "3"://执行动作
                        // The action request is sent only when the item has source data to submit.
                        if (!TextUtils.isEmpty(item.sourceitem)) {
                            TodoActionApi.submitAction(
                                    item.btnConfig.btnParamList.get(buttonIndex).btnUrl,
                                    item.sourceitem, extra);
                        }
                        break;
                    default:
                        break;
                }

                // 处理动作完成后是否移除列表
                String remove;
                if (status == 0) {
                    remove = item.btnConfig.btnParamList.get(buttonIndex).btnIsDeal;
                } else {
                    remove = item.btnConfig.btnParamList.get(buttonIndex).btnIsDoneDeal;
                    if (TextUtils.isEmpty(remove)) {
                        remove = item.btnConfig.btnParamList.get(buttonIndex).btnIsDeal;
                    }
                }
                // The flag is matched case-insensitively against "1"; otherwise the row stays and
                // is redrawn to show any changed read or deal state.
                if ("1".equalsIgnoreCase(remove)) {
                    adapter.removeItem(item.todosourceid);
                    updateEmptyState(adapter.getCount() > 0 ? false : true);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void bindEmptyViews(View view) {
        emptyView = view.findViewById(R.id.common_nodata_view);
        emptyTipsText = view.findViewById(R.id.common_nodata_view_tips);
    }

    /**
     * Triggers a next-page load when the list is scrolled to its end.
     */
    private void setupScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // All checks must hold: network up, no page loading or list ended, refresh
                // enabled, last row visible, and real rows present. For example, with 10 items,
                // one footer and no header, totalItemCount is 11; first visible 3 plus 8 visible
                // reaches 11 and loads, while a list holding only the footer gives 1 and does not.
                if (AppConfig.isNetworkAvailable() && footerView.getState() != TodoFooterView.FooterState.Loading
                        && footerView.getState() != TodoFooterView.FooterState.TheEnd && ptrLayout.isEnabled()
                        && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0 && totalItemCount != mListView.getHeaderViewsCount()
                        + mListView.getFooterViewsCount() && adapter.getCount() >= FOOTER_LOADMORE_COUNT) {
                    loadTodos(false, false);
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // The slide-in done-all button is wired only for the empty category.
        if (category != null && TextUtils.equals(category, "")) {
            mListView.setOnTouchListener(new View.OnTouchListener() {
                float downY;
                // Negative because an upward drag lowers y; at density 2 this is -30 px, so moving
                // from y 500 to 469 gives -31 and shows the button, while 470 gives exactly -30
                // and does not.
                private final int scrollThreshold = -DensityUtils.dip2px(MelvenixApplication.getAppContext(), 15.0F);
                boolean isFirstMove = true;

                private void handleTouch(MotionEvent event) {
                    // The done list has no done-all button, so its touches are ignored.
                    if (showType != 0) {
                        // 查看已办
                        return;
                    }
                    float y = event.getY();

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downY = y;
                        isFirstMove = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        downY = 0;
                        isFirstMove = true;
                        if (oneKeyDoneButton.getVisibility() == View.VISIBLE) {
                            mListView.removeCallbacks(hideButtonRunnable);
                            // After the finger lifts, a visible button hides after 4 seconds;
                            // removing first restarts that delay instead of stacking timers.
                            mListView.postDelayed(hideButtonRunnable, 4 * 1000);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (isFirstMove) {
                            // The first move resets the start point, so the drag distance is
                            // measured from where movement began rather than from the down event.
                            downY = y;
                        }
                        isFirstMove = false;
                        if (y - downY < scrollThreshold) {
                            showOneKeyButton();
                        } else if (y - downY > 0) {
                            hideOneKeyButton();
                        }
                    }
                }

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    handleTouch(event);
                    // Returns false so the ListView still gets the event and scrolls and clicks as
                    // usual.
                    return false;
                }
            });
        }
    }

    private void showOneKeyButton() {
        // The button shows when the list has items, or before the adapter exists, and only if it
        // is hidden and no slide is running.
        if ((adapter == null || adapter.getCount() > 0)
                && oneKeyDoneButton.getVisibility() != View.VISIBLE
                && !animating.get()) {
            oneKeyDoneButton.setVisibility(View.VISIBLE);
            if (showAnimation == null) {
                // Slides up from one own height below its place to its laid-out place; built once
                // and reused on later shows.
                showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating.set(true);
                        oneKeyDoneButton.setVisibility(View.VISIBLE);
                        // Disabled while sliding so a tap cannot fire the done-all request
                        // mid-animation.
                        oneKeyDoneButton.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating.set(false);
                        oneKeyDoneButton.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                showAnimation.setDuration(150);
            }
            oneKeyDoneButton.startAnimation(showAnimation);
        }
    }

    private void hideOneKeyButton() {
        if (oneKeyDoneButton.getVisibility() == View.VISIBLE && !animating.get()) {
            if (hideAnimation == null) {
                // Slides from its place down by its own height; visibility turns GONE only at the
                // end so the slide stays visible.
                hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating.set(true);
                        oneKeyDoneButton.setVisibility(View.VISIBLE);
                        oneKeyDoneButton.setEnabled(false);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating.set(false);
                        oneKeyDoneButton.setVisibility(View.GONE);
                        oneKeyDoneButton.setEnabled(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                hideAnimation.setDuration(150);
            }
            oneKeyDoneButton.startAnimation(hideAnimation);
        }
    }

    /**
     * The argument is true when the list is empty: the empty view then shows with the pending or
     * done tip, and the same flag is posted for listeners of this category.
     */
    private void updateEmptyState(boolean hasDate) {
        emptyView.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        if (hasDate) {
            if (showType == 0) {
                emptyTipsText.setText(R.string.todo_notice_nodata_undo);
            } else {
                emptyTipsText.setText(R.string.todo_notice_nodata_done);
            }
        }
        EventBus.getInstance().post(new TodoListStateEvent(category, hasDate));
    }

    private void loadTodos(final boolean refresh, boolean showPb) {
        // Returns before onCreateView has built the views, which guards setUserVisibleHint calls
        // that come early.
        if (ptrLayout == null || footerView == null) {
            return;
        }

        if (refresh) {
            // A refresh empties the list before the request is sent; the spinner shows only when
            // the caller asks, since pull-to-refresh shows its own header.
            adapter.clearItems();
            searchingView.setVisibility(showPb ? View.VISIBLE : View.GONE);
        } else {
            // The Loading state also stops the scroll listener from starting another page while
            // this one is in flight.
            footerView.setState(TodoFooterView.FooterState.Loading);
        }

        final TodoDoneRequest request = new TodoDoneRequest(new NetworkResult.ResultCallback<TodoDoneResult>() {

            @Override
            protected void onFail(NetworkException exception) {
                // Failure shows the server's message and undoes only the indicator this call
                // started, keeping already loaded rows.
                Toast.makeText(MelvenixApplication.getAppContext(), exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                if (refresh) {
                    searchingView.setVisibility(View.GONE);
                    ptrLayout.refreshComplete();
                } else {
                    footerView.setState(TodoFooterView.FooterState.Idle);
                }
            }

            @Override
            protected void onSuccess(TodoDoneResult result) {
                handleSuccess(result);
            }

            protected void handleSuccess(TodoDoneResult result) {
                // A response that arrives after the activity has gone or is finishing is dropped.
                if (getActivity() == null || getActivity().isFinishing() || adapter == null) {
                    return;
                }
                LinkedHashMap<String, TodoItem> items = result.itemMap;
                if (items != null && !items.isEmpty()) {
                    adapter.addItems(items);
                    if (TextUtils.isEmpty(category)) {
                        TodoLocalRefresher.refreshTodoLocal((TodoItem) adapter.getItem(0), result.itemMap.size());
                    }
                }
                if (refresh) {
                    searchingView.setVisibility(View.GONE);
                    ptrLayout.refreshComplete();
                }

                // The server's more flag decides paging: Idle allows another load, while TheEnd
                // stops the scroll listener for good until a refresh resets it.
                footerView.setState(result.more ? TodoFooterView.FooterState.Idle : TodoFooterView.FooterState.TheEnd);
                updateEmptyState(adapter.getCount() <= 0);
            }
        });
        // The category is sent as the appid and showType as the deal filter.
        request.appid = category;
        request.deal = showType;
        if (!refresh) {
            TodoItem item = (TodoItem) adapter.getItem(adapter.getCount() - 1 -
                    mListView.getHeaderViewsCount());
            if (item != null) {
                request.todosourceid = item.todosourceid;
            }
            request.direction = 1;
        }
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Sets only the field; use newInstance so the value also survives fragment recreation.
     */
    public void setCategory(String category) {
        this.category = category;
    }
}
