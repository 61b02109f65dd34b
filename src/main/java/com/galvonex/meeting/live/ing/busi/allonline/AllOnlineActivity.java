/*
 * Lists the members of a live meeting in two tabs, online and invited, over a ViewPager filled by
 * MemberPagerAdapter. start stores the member lists in the ConnectionHolder singleton, where the
 * page fragments read them, and passes the room id as an intent extra for the shared AllViewModel.
 * The pages publish their counts through the view model's LiveData, and observers here turn them
 * into tab titles. Tab clicks and page swipes keep the tab bar and pager in step and restyle both
 * titles. The title bar's invite button opens a contact picker, and the newly picked people are
 * added to ConnectionHolder before the screen closes with RESULT_OK.
 */
package com.galvonex.meeting.live.ing.busi.allonline;

import android.app.Activity;
import androidx.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ContactSelectHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.meeting.live.ing.model.ConnectionHolder;
import com.galvonex.meeting.live.ing.model.LiveMember;
import com.galvonex.search.tab.TabEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cb.PersonSelectCache;

public class AllOnlineActivity extends SwipeBackActivity {
  private final static String TAG = AllOnlineActivity.class.getSimpleName();
  ViewPager viewPager;
  CommonTabLayout tabLayout;
  AllViewModel viewModel;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.meeting_act_all);
    initTitleBar(this);
    String roomId = getIntent().getStringExtra("YZJ_ROOM_ID");
    // Scoped to this activity, so the fragments that call getInstance(getActivity()) get this same
    // instance and its room id.
    viewModel = AllViewModel.getInstance(this);
    viewModel.setYzjRoomId(roomId);
    initView();
    setupTabs();
  }

  public static void start(Activity activity, String roomId, List<LiveMember> onlines,
      List<LiveMember> invites, List<String> invited) {
    // Must run before the activity starts, because the fragments' adapters read these lists from
    // ConnectionHolder when they are created.
    ConnectionHolder.getInstance().setMembers(onlines, invites, invited);
    Intent intent = new Intent(activity, AllOnlineActivity.class);
    intent.putExtra("YZJ_ROOM_ID", roomId);
    // The caller sees request code 1002 with RESULT_OK only after invitees were added in
    // onActivityResult.
    activity.startActivityForResult(intent, 1002);
  }

  private void initView() {
    viewPager = findViewById(R.id.meeting_act_all_vp);
    tabLayout = findViewById(R.id.meeting_act_all_ltl);
  }

  private void setupTabs() {
    ArrayList<CustomTabEntity> list = new ArrayList<>();
    // Both tabs start with empty titles; the real text arrives when a page fragment sets its count
    // and the observers below fire.
    list.add(new TabEntity(""));
    list.add(new TabEntity(""));
    tabLayout.setTabData(list);
    // The online count drives tab 0's title and the invited count drives tab 1's.
    viewModel.getOnlineCount().observe(this, new Observer<Integer>() {
      @Override public void onChanged(Integer o) {
        handleCount(o);
      }

      public void handleCount(Integer integer) {
        updateTabCount(0, integer);
      }
    });

    viewModel.getInvitedCount().observe(this, new Observer<Integer>() {
      @Override public void onChanged(Integer o) {
        handleCount(o);
      }

      public void handleCount(Integer integer) {
        updateTabCount(1, integer);
      }
    });

    tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
      @Override public void onTabSelect(int position) {
        viewPager.setCurrentItem(position, true);
        // The selection has changed, so both titles are rewritten with their current text to swap
        // their selected and unselected styles.
        refreshTabText(0);
        refreshTabText(1);
      }

      @Override public void onTabReselect(int position) {
      }
    });
    viewPager.setAdapter(new MemberPagerAdapter(getSupportFragmentManager()));
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        // Mirrors a swipe onto the tab bar, and then restyles both titles as a tab click does.
        tabLayout.setCurrentTab(position);
        refreshTabText(0);
        refreshTabText(1);
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
  }

  private void updateTabCount(int i, int cnt) {
    // Picks the format by tab, so tab 0 with cnt 5 gets the online format filled with 5, and tab 1
    // gets the invited format.
    String format = getString(i == 0 ? R.string.meeting_online_format_now : R.string.meeting_online_format_invited, cnt);
    updateTabText(i, format);
  }

  private void refreshTabText(int i) {
    // Reuses the text already shown, so only the style changes.
    String title = tabLayout.getTitleView(i).getText().toString();
    updateTabText(i, title);
  }

  private void updateTabText(int idx, String title) {
    Log.d(TAG, "updateText: " + idx + "|" + title);
    // The selected style is used only when idx equals the pager's current page.
    com.o.a.a_2.d(tabLayout.getTitleView(idx), title)
        .n(viewPager.getCurrentItem() == idx ?
            R.style.MeetingOnlineTabText :
            R.style.MeetingOnlineTabTextUnselected,
            0, idx == 0 ? 4 : 3)
        .agm();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK && requestCode == 1001) {
      // The picker returns its selection through PersonSelectCache, which is cleared right after
      // reading so it is not read twice.
      List<PersonDetail> group = PersonSelectCache.getInstance().getPersons();
      PersonSelectCache.getInstance().clear();
      // The set drops duplicate ids from the picker, and the check below skips anyone already in
      // ConnectionHolder's member ids.
      java.util.Set<String> ids = new HashSet<>();
      for (PersonDetail p : group) {
        if (!ConnectionHolder.getInstance().getMemberIds().contains(p.id)) {
          ids.add(p.id);
        }
      }
      for (String s : ids) {
        Log.d(TAG, "onActivityResult: " + s);
      }
      ConnectionHolder.getInstance().addInvitedIds(ids);
      // Ends the screen so the caller can act on the new invitees held in ConnectionHolder.
      setResult(RESULT_OK);
      finish();
    }
    // Reached in both branches, including after finish() on the picker path.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override protected void setupTitleBar() {
    super.setupTitleBar();
    titleBar.setTopTitle(R.string.meeting_online_title);
    titleBar.findViewById(R.id.titlebar_rl_center).setPadding(0, 0, 0, 0);
    titleBar.setRightBtnStatus(View.VISIBLE);
    titleBar.setRightBtnText(R.string.meeting_online_invite);
    titleBar.setTopRightClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Request code 1001 is the one onActivityResult handles; the current member ids are passed
        // to the picker.
        ContactSelectHelper.pickPersons(AllOnlineActivity.this, ConnectionHolder.getInstance().getMemberIds(), 1001);
      }
    });
  }
}
