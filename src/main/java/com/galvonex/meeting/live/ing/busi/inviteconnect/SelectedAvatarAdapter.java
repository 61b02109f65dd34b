/*
 * Lists the chosen members in a row, each by avatar and name from MemberHolder.bind, which keeps
 * the check box and buttons hidden.
 */
package com.galvonex.meeting.live.ing.busi.inviteconnect;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.ing.model.LiveMember;

import java.util.List;

/**
 * The members chosen for video, each by avatar and name, in a row.
 */
public class SelectedAvatarAdapter extends RecyclerView.Adapter<MemberHolder> {

    /**
     * The caller's own list, not a copy, so changes to it show once the adapter is notified.
     */
    private final List<LiveMember> members;

    public SelectedAvatarAdapter(Context context, List<LiveMember> members) {
        this.members = members;
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        holder.bind(members.get(position));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
