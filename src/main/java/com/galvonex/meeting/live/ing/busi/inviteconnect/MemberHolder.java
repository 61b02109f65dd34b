/*
 * Inflates one live-member row and finds its avatar, name, check box and left and right buttons.
 * bind fills in the name and avatar and hides the optional controls, and each adapter then shows
 * the ones it needs.
 */
package com.galvonex.meeting.live.ing.busi.inviteconnect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.ing.model.LiveMember;
import com.ten.cyzj.R;

import image.ImageLoader;

/**
 * A row of the live room's member lists: the member's avatar and name, and the row's check box or
 * buttons where its list has them.
 */
class MemberHolder extends RecyclerView.ViewHolder {
    final ImageView avatar;
    final TextView name;
    final CheckBox check;
    final TextView left;
    final TextView right;

    MemberHolder(ViewGroup parent) {
        // Inflated without attaching to the parent, since the RecyclerView adds the row itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_item_live_member, parent, false));
        avatar = itemView.findViewById(R.id.meeting_item_live_member_avatar);
        name = itemView.findViewById(R.id.meeting_item_live_member_name);
        check = itemView.findViewById(R.id.meeting_item_live_member_check);
        left = itemView.findViewById(R.id.meeting_item_live_member_left);
        right = itemView.findViewById(R.id.meeting_item_live_member_action);
    }

    void bind(LiveMember member) {
        name.setText(member.getPersonDetail().name);
        ImageLoader.loadImage(itemView.getContext(), member.getPersonDetail().photoUrl, avatar, R.drawable.common_img_people);
        avatar.setVisibility(View.VISIBLE);
        // Hidden on every bind so a recycled row never keeps a control from the list it last
        // showed in; callers make the ones they use visible after bind.
        check.setVisibility(View.GONE);
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
    }
}
