/*
 * Shows a room list screen and hands its work to a RoomListPresenter built around this activity.
 * The rooms come in the launching intent, and the title bar shows the invitee string. The
 * presenter is started once in onCreate and resumed on every onResume.
 */
package com.galvonex.meeting.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.entity.RoomInfo;
import com.melvenix.android.ui.presenter.IPresenter;
import com.ten.cyzj.R;

import java.util.ArrayList;

public class RoomListActivity extends MelveNixFragmentActivity {
  private IPresenter presenter;

  /**
   * Puts the list under the "xav_room_list" key, so the key must match whatever reads it on this
   * screen.
   */
  public static void start(Activity activity, ArrayList<RoomInfo> extra) {
    Intent intent = new Intent(activity, RoomListActivity.class);
    intent.putExtra("xav_room_list", extra);
    activity.startActivity(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.xt_av_room_list);
    initTitleBar(this);
    presenter = new RoomListPresenter(this);
    presenter.start();
  }

  @Override protected void onResume() {
    super.onResume();
    // presenter is only assigned in onCreate, which the lifecycle always runs before onResume, so
    // it is non-null here.
    presenter.resume();
  }

  @Override protected void setupTitleBar() {
    super.setupTitleBar();
    getTitleBar().setTopTitle(R.string.meeting_invitee);
  }
}
