package com.galvonex.ui.todonoticenew.search;

import android.annotation.SuppressLint;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.LinkOpener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;
import com.galvonex.ui.todonoticenew.action.TodoActionApi;
import com.galvonex.ui.todonoticenew.data.TodoDoneResult;
import com.galvonex.ui.todonoticenew.data.TodoItem;
import com.galvonex.ui.todonoticenew.item.TodoButtonClickListener;
import com.galvonex.ui.todonoticenew.item.TodoFooterView;
import com.galvonex.ui.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.ui.todonoticenew.search.model.TodoSearchViewModel;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TodoSearchActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, TodoButtonClickListener {
    private EditText searchInput;
    private TextView cancelView;
    private ImageView clearView;
    private TextView tipsView;
    private Disposable searchDisposable;
    private TodoFooterView footerView;
    private TodoSearchViewModel viewModel;
    /**
     * Read from the "show_type" extra, defaulting to 0. A value of 1 switches the search hint, and
     * the value is also passed to both the adapter and the view model.
     */
    private int showType;

    private void readIntentExtras(){
        showType = getIntent().getIntExtra("show_type", 0);
    }
    private ListView mListView;
    private TodoNoticeAdapter noticeAdapter;

    private void bindViews(){
        mListView = (ListView) findViewById(R.id.todo_list_search);
        tipsView = (TextView)findViewById(R.id.todo_search_tips);
        searchInput = (EditText) findViewById(R.id.search_main_et);
        cancelView = (TextView) findViewById(R.id.search_main_cancel_tv);
        clearView = (ImageView) findViewById(R.id.search_header_clear);
    }

    /**
     * The first text subscription's Disposable is not kept, which is why CheckResult is
     * suppressed. Only searchDisposable is stored and disposed in onDestroy.
     */
    @SuppressLint("CheckResult")
    private void bindListeners(){
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(searchInput.getText().toString()))
                    searchInput.setText("");
            }
        });


        // Runs on every change with no delay, so emptying the input hides the clear button and
        // clears the tips and the list immediately instead of after the debounce.
        RxTextView.textChangeEvents(searchInput).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<TextViewTextChangeEvent>() {
            @Override
            public void accept(TextViewTextChangeEvent event) throws Exception {
                if (!TextUtils.isEmpty(event.text())){
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                    tipsView.setText("");
                    tipsView.setVisibility(View.GONE);
                    noticeAdapter.clearItems();
                }
            }
        });

        // Fires only after the text has stayed unchanged for 400 ms, so fast typing leads to a
        // single search for the final text.
        searchDisposable = RxTextView.afterTextChangeEvents(searchInput).debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
                    @Override
                    public void accept(TextViewAfterTextChangeEvent event) throws Exception {
                        Editable editable = event.editable();
                        if (editable != null && editable.length() > 0){
                            tipsView.setText(R.string.search_searching_text);
                            tipsView.setVisibility(View.VISIBLE);
                            // The results observer appends with addItems, so the list is cleared
                            // first to keep results for an older keyword from mixing with the new
                            // ones.
                            noticeAdapter.clearItems();
                            viewModel.setKeyword(editable.toString());
                            viewModel.resetPage();
                            viewModel.search();
                        } else {
                            viewModel.setKeyword("");
                            viewModel.resetPage();
                        }
                    }
                });

        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemButtonClick(int parentPos, int pos, int status, String input) {
        if(null != noticeAdapter) {
            TodoItem item = (TodoItem) noticeAdapter.getItem(parentPos);
            // Nothing happens when the item has no button config or pos is past the end of the
            // parameter list.
            if(item.btnConfig != null && item.btnConfig.btnParamList != null && item.btnConfig.btnParamList.size() > pos) {
                String action = "";
                if(status == 0) {
                    action = item.btnConfig.btnParamList.get(pos).btnAction;
                } else {
                    action = item.btnConfig.btnParamList.get(pos).btnDoneAction;
                    if (TextUtils.isEmpty(action)) action = item.btnConfig.btnParamList.get(pos).btnAction;
                }
                // A null action is mapped to "" because a string switch on null would throw.
                // Values other than "1", "2" and "3" make no API call but still reach the
                // remove-or-refresh step below.
                switch(action == null ? "" : action) {
                    case "1":
                        // Marks the item read and toggles dealState: 1 becomes 0, and any other
                        // value becomes 1. The new state is then sent.
                        item.read = 1;
                        item.dealState = item.dealState == 1 ? 0 : 1;
                        TodoActionApi.updateDealState(item.todosourceid, item.dealState);
                        break;
                    case "2":
                        TodoActionApi.markDone(item.todosourceid);
                        break;
                    case "3":
                        if(!TextUtils.isEmpty(item.sourceitem)) {
                            TodoActionApi.submitAction(item.btnConfig.btnParamList.get(pos).btnUrl, item.sourceitem, input);
                        }
                        break;
                }
                // Uses the same selection as the action: btnIsDeal for status 0, otherwise
                // btnIsDoneDeal falling back to btnIsDeal when empty.
                String isDeal = "";
                if (status == 0) {
                    isDeal = item.btnConfig.btnParamList.get(pos).btnIsDeal;
                } else {
                    isDeal = item.btnConfig.btnParamList.get(pos).btnIsDoneDeal;
                    if (TextUtils.isEmpty(isDeal)) isDeal = item.btnConfig.btnParamList.get(pos).btnIsDeal;
                }
                if ("1".equalsIgnoreCase(isDeal)) { // 如果处理后需要移除
                    noticeAdapter.removeItem(item.todosourceid);
                } else {
                    noticeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every exit gets the fade transition, including the cancel
        // button.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void initViews() {
        if (showType == 1)
            searchInput.setHint(R.string.todo_dealt_search_hint_text);
        footerView = new TodoFooterView(this);
        noticeAdapter = new TodoNoticeAdapter(this, "", showType);
        mListView.addFooterView(footerView.getView());
        mListView.setAdapter(noticeAdapter);
        noticeAdapter.setButtonClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if(AppConfig.isLoadMoreEnabled()
                        && footerView.getState() != TodoFooterView.FooterState.Loading
                        && footerView.getState() != TodoFooterView.FooterState.TheEnd){
                    // Loads more once the last row is visible, the list holds more than just its
                    // header and footer views, and the adapter has at least 10 items. For example,
                    // 10 items plus the footer give totalItemCount 11, and when first + visible
                    // reaches 11 page 2 is requested. The footer is set to Loading first, so later
                    // scroll callbacks do nothing until a result sets it to Idle or TheEnd.
                    if (firstVisibleItem+visibleItemCount>=totalItemCount
                            && totalItemCount!=0
                            && totalItemCount!=mListView.getHeaderViewsCount()+mListView.getFooterViewsCount()
                            && noticeAdapter.getCount() >= 10){
                        footerView.setState(TodoFooterView.FooterState.Loading);
                        viewModel.nextPage();
                        viewModel.search();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new_todo_notice_search);
        setStatusBarColor(R.color.bg1);
        bindViews();
        readIntentExtras();
        initViews();
        bindListeners();

        // The view model is created after bindListeners, but the debounced callback that uses it
        // only runs later. ViewModelProviders scopes the instance to this activity.
        viewModel  = ViewModelProviders.of(this).get(TodoSearchViewModel.class);
        viewModel.setType(showType);
        viewModel.getResults().observe(this, new Observer<TodoDoneResult>() {
            @Override
            public void onChanged(@Nullable TodoDoneResult result) {
                tipsView.setVisibility(View.VISIBLE);
                // The view model posts null when the request fails. Resetting the footer to Idle
                // lets a later scroll try the load again.
                if (result == null){
                    tipsView.setText(R.string.todo_search_results_tips_empty);
                    footerView.setState(TodoFooterView.FooterState.Idle);
                } else {
                    LinkedHashMap<String, TodoItem> items = result.itemMap;
                    // When result.more is false the footer becomes TheEnd, and onScroll stops
                    // requesting further pages.
                    footerView.setState(result.more? TodoFooterView.FooterState.Idle : TodoFooterView.FooterState.TheEnd);
                    if (items == null || items.isEmpty()){
                        tipsView.setText(R.string.todo_search_results_tips_empty);
                    } else {
                        noticeAdapter.addItems(items);
                        tipsView.setText(getString(R.string.todo_search_results_tips_format, searchInput.getText()));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a pending debounced search from reaching the view model and views
        // after the activity is destroyed.
        if (searchDisposable != null && !searchDisposable.isDisposed())
            searchDisposable.dispose();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so the header count is subtracted to get the
        // adapter index.
        TodoItem item = (TodoItem) noticeAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (item != null && !TextUtils.isEmpty(item.url)) {
            // 附加消息发送时间参数
            String extraStamp = "";
            // For example, "page?id=7" gets "&scheme_todomsg_sendtime=" followed by createdate,
            // while "page" gets the same parameter after "?".
            if (item.url.contains("?"))
                extraStamp = "&scheme_todomsg_sendtime=" + item.createdate;
            else
                extraStamp = "?scheme_todomsg_sendtime=" + item.createdate;
            LinkOpener.open(this, item.url + extraStamp, item.appid, item.content, item.title, null);
        }
    }
}
