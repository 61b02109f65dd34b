/*
 * start reads the room list from the activity's intent, turns it into a list of titles in the same
 * order, and shows them in the screen's list view. On a tap it looks the room up by row position
 * and joins it through UnifyJoinMeeting, chosen by that room's meeting type.
 */
package com.galvonex.meeting.common.ui;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.join.IJoinMeeting;
import com.melvenix.android.ui.entity.RoomInfo;
import com.melvenix.android.ui.presenter.IPresenter;
import com.ten.cyzj.R;
import com.zennoria.meeting.call.unify.UnifyJoinMeeting;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms that the screen was opened with ("xav_room_list"), one row each by title; a tap
 * joins that room.
 */
public class RoomListPresenter implements IPresenter {

    private final FragmentActivity activity;

    public RoomListPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void start() {
        List<RoomInfo> rooms = (List<RoomInfo>) activity.getIntent().getSerializableExtra("xav_room_list");
        // A missing extra gives an empty list, so the screen shows no rows instead of failing on
        // null.
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        List<String> titles = new ArrayList<>();
        for (RoomInfo room : rooms) {
            titles.add(room.title);
        }
        // The lambda needs a final reference; because titles was built in the rooms' order, row 2
        // maps to the third room.
        final List<RoomInfo> shown = rooms;
        ListView list = activity.findViewById(R.id.xt_av_room_list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            RoomInfo room = shown.get(position);
            new UnifyJoinMeeting(room.meetingType).join(activity, room.roomId, IJoinMeeting.FromType.OTHER);
        });
    }

    /**
     * The rooms come with the screen; nothing is reloaded.
     */
    @Override
    public void resume() {
    }
}
