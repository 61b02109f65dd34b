package com.galvonex.ui.todonoticenew;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.flyco.tablayout.SlidingTabLayout;
import app.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.TagListActivity;
import cb.ActivityUtils;
import analytics.AnalyticsHelper;
import com.ten.cyzj.R;
import com.galvonex.common.ui.FlowLayoutManager;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.ui.todonoticenew.action.TodoActionApi;
import com.galvonex.ui.todonoticenew.category.OnCategoryClickListener;
import com.galvonex.ui.todonoticenew.category.TodoCategory;
import com.galvonex.ui.todonoticenew.category.TodoCategoryAdapter;
import com.galvonex.ui.todonoticenew.data.TodoCategoryDefaults;
import com.galvonex.ui.todonoticenew.event.TodoPullEvent;
import com.galvonex.ui.todonoticenew.search.TodoSearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已办列表
 */
public class TodoNoticeDoneActivity extends SwipeBackActivity {
    public static String EXTRA_CATEGORY = "category";
    private AnimationSet pullInAnimation, pullOutAnimation;

    private NoScrollViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private View tagPullList;
    private View searchHeader;
    /**
     * Index i in this list is page i of the pager, tab i of the strip and tag i of the tag list,
     * so the three stay in step.
     */
    private List<TodoCategory> categories;
    private TodoCategoryAdapter categoryAdapter;
    /**
     * Category id taken from the intent; empty means start on the first page.
     */
    private String category = "";

    /**
     * Page shown first; stays 0 when the intent has no category or none matches.
     */
    private int currentPosition = 0;

    /**
     * Empty body with no super call, so saved view state is not pushed back into the views; the
     * first page comes from the intent through initData instead.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_todo_done_notice);
        initTitleBar(this);
        setStatusBarColor(R.color.bg1);
        // Order matters: views are looked up first, categories are loaded before the tag list and
        // pager read them, and the tag adapter exists before the pager so onPageSelected can
        // refresh it.
        initViews();
        initData();
        setupTagList();
        setupViewPager();
        setupAnimations();
        setupSearch();
        // Registered only after every view and list is set up, so onPullListEvent never runs
        // against null fields.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus would keep a reference to
        // the destroyed activity and keep delivering pull events to it.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        categories = TodoActionApi.getCategories();

        if (getIntent().hasExtra(EXTRA_CATEGORY)) {
            category = getIntent().getStringExtra(EXTRA_CATEGORY);
        }
        // Example: if the intent carries an id that matches the third category, currentPosition
        // becomes 2; an id that matches nothing leaves it at 0.
        if (!TextUtils.isEmpty(category)) {
            currentPosition = findCategoryPosition(category);
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.todo_notice_viewpager);
        slidingTabLayout = findViewById(R.id.todo_sliding_tab);
        tagPullList = findViewById(R.id.todo_tag_pull_list);
        searchHeader = findViewById(R.id.search_header);
        // The header starts hidden, though setupSearch still gives it a click listener.
        searchHeader.setVisibility(View.GONE);
    }

    private void setupSearch() {
        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TodoNoticeDoneActivity.this, TodoSearchActivity.class);
                // Passes 1, the same value the fragments send as the deal filter for done items.
                intent.putExtra("show_type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    private void setupAnimations() {

        // Passing true makes the children share the set's interpolator; the set's 1000 ms duration
        // also applies to the fade.
        pullInAnimation = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, -108f, 0f);
        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(1f, 1f, 0f, 1f);
        fadeIn.setFillAfter(true);
        pullInAnimation.addAnimation(fadeIn);
        pullInAnimation.setDuration(1000);
        pullInAnimation.setInterpolator(TodoNoticeDoneActivity.this, android.R.anim.accelerate_interpolator);
        pullInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // onPullListEvent sets the list INVISIBLE while the fade runs, and only this
                // callback makes it VISIBLE, so the hide branch can match only after the fade has
                // finished.
                tagPullList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Fade-out counterpart, 800 ms long, with a listener that does nothing.
        pullOutAnimation = new AnimationSet(true);
        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeIn.setFillAfter(true);
        pullOutAnimation.addAnimation(fadeOut);
        pullOutAnimation.setDuration(800);
        pullOutAnimation.setInterpolator(TodoNoticeDoneActivity.this, android.R.anim.accelerate_interpolator);
        pullOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setupViewPager() {

        // With no categories, one default is added so the pager has at least one page and tagNames
        // is never empty.
        if (categories.isEmpty()) {
            categories.add(TodoCategoryDefaults.createDefault());
        }

        // One fragment and one tab title per category, built at the same index.
        List<Fragment> pages = new ArrayList<>(categories.size());
        String[] tagNames = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            TodoCategory item = categories.get(i);
            pages.add(TodoNoticeDoneFragment.newInstance(item.getCategoryId()));
            tagNames[i] = item.getTagName();
        }
        viewPager.setScroll(true);
        viewPager.setSmooth(false);
        TodoPagerAdapter pagerAdapter = new TodoPagerAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions past the list are ignored; otherwise exactly one category is flagged
                // as selected, so the tag list highlights the current page.
                if (categories.size() > position) {
                    for (int i = 0; i < categories.size(); i++) {
                        TodoCategory category = categories.get(i);
                        if (i == position) {
                            category.setSelected(true);
                        } else {
                            category.setSelected(false);
                        }
                    }
                    if (categoryAdapter != null) {
                        categoryAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        slidingTabLayout.setViewPager(viewPager, tagNames);
        // The pager jumps to the page taken from the intent, or stays on page 0.
        viewPager.setCurrentItem(currentPosition);
        // Keeps two pages on each side alive, so on page 0 the fragments for pages 1 and 2 are
        // retained.
        viewPager.setOffscreenPageLimit(2);
        AnalyticsHelper.INSTANCE.trace("todo_tab_open", getString(R.string.todonotice_track_have_been_solve));
    }

    private void setupTagList() {
        RecyclerView tagRecyclerView = (RecyclerView) tagPullList.findViewById(R.id.todo_tag_recycler);
        FlowLayoutManager layoutManager = new FlowLayoutManager();
        tagRecyclerView.setLayoutManager(layoutManager);

        categoryAdapter = new TodoCategoryAdapter();
        tagRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setCategories(categories);
        categoryAdapter.setOnCategoryClickListener(new OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position) {
                // The position is bounds-checked against the adapter first; switching pages then
                // fires onPageSelected, which moves the selection flag to the tapped tag.
                if (position >= 0 && position < categoryAdapter.getItemCount()) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        titleBar.setTitlebarBackground(getResources().getColor(R.color.bg1));

        titleBar.getTopTitleView().setVisibility(View.GONE);
        titleBar.setTodoTitle(R.string.title_todo_done_new_notice);
        titleBar.setTodoTitleShow();
        titleBar.setLeftBtnStatus(View.VISIBLE);
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the done-list visibility preference, then returns the same 1009 result as
                // onBackPressed.
                UserPrefs.setTodoDoneVisible(false);
                setResult(1009);
                finish();
            }
        });

        // The pop-up and right buttons start hidden, but both open the tag list when clicked.
        titleBar.setPopUpBtnStatus(View.GONE);
        titleBar.setPopUpBtnTextSize(getResources().getDimension(R.dimen.todo_notice_right_text));
        titleBar.setPopUpBtnText(R.string.title_item_flag);
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTagList();
            }
        });

        titleBar.setRightBtnStatus(View.GONE);
        titleBar.setRightBtnIconAndText(R.drawable.todonotice_sign_icon, "");
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTagList();
            }
        });

        // The badge stays until openTagList records the tip as shown.
        if (AppPrefs.shouldShowTip("mark_show_indicator_todo")) {
            titleBar.setTopRightBadge();
        }
    }

    private void openTagList() {
        // Hides the badge, records the tip once so later title bars skip the badge, traces the
        // entry and opens TagListActivity.
        titleBar.hideTopRightBadge();
        if (AppPrefs.shouldShowTip("mark_show_indicator_todo")) {
            AppPrefs.markTipShown("mark_show_indicator_todo");
        }
        AnalyticsHelper.INSTANCE.trace("mark_todo_entry", null);
        ActivityUtils.startActivity(this, TagListActivity.class);
    }

    /**
     * Linear search returning the first index whose id matches; TextUtils.equals treats two nulls
     * as equal, and no match gives 0.
     */
    private int findCategoryPosition(String categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            TodoCategory item = categories.get(i);
            if (TextUtils.equals(item.getCategoryId(), categoryId))
                return i;
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Returns the same 1009 result as the title-bar back button, but leaves the done-list
        // preference untouched.
        setResult(1009);
        finish();
    }

    /**
     * direction 0: list pulled down, show the tag list; 1: pushed up, hide it
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPullListEvent(TodoPullEvent event) {
        // With four or fewer categories the events are ignored and the tab strip always stays.
        if (categories == null || categories.size() <= 4)
            return;

        // The list is hidden, so the fade starts and the tabs are removed; INVISIBLE keeps
        // repeated pull-down events from matching either branch while the fade runs.
        if (event.direction == 0 && tagPullList.getVisibility() == View.GONE) {
            tagPullList.startAnimation(pullInAnimation);
            tagPullList.setVisibility(View.INVISIBLE);
            slidingTabLayout.setVisibility(View.GONE);
        } else if (event.direction == 1 && tagPullList.getVisibility() == View.VISIBLE) {
            // The list is hidden at once without animation, and the tab strip comes back.
            tagPullList.setVisibility(View.GONE);
            slidingTabLayout.setVisibility(View.VISIBLE);
        }
    }
}
