/*
 * Shows the caller's member list with a remove button per row. A tap gives the listener the row's
 * current position and member, and remove takes that position out of the same list.
 */
package com.galvonex.meeting.live.ing.busi.allonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.ing.model.LiveMember;
import com.ten.cyzj.R;

import java.util.List;

/**
 * The members online, each with a remove button.
 */
public class OnlineMemberAdapter extends RecyclerView.Adapter<OnlineMemberAdapter.Holder> {

    public interface OnRemoveListener {
        void onRemove(int pos, LiveMember member);
    }

    private final Context context;
    private final List<LiveMember> members;
    private final OnRemoveListener listener;

    public OnlineMemberAdapter(Context context, List<LiveMember> members, OnRemoveListener listener) {
        this.context = context;
        this.members = members;
        this.listener = listener;
    }

    public void remove(int pos) {
        // The list is the caller's, changed in place, so the caller's list loses the member too.
        members.remove(pos);
        notifyItemRemoved(pos);
        // Rows after the removed one move up and are rebound: removing position 1 of 5 leaves 4,
        // so rows 1 to 3 are refreshed.
        notifyItemRangeChanged(pos, members.size() - pos);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.meeting_item_live_member, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LiveMember member = members.get(position);
        holder.name.setText(member.getPersonDetail().name);
        holder.action.setText(R.string.meeting_online_remove);
        // The position is read at click time, so rows shifted by an earlier remove report where
        // they are now; it is -1 while the row has no position.
        holder.action.setOnClickListener(v -> listener.onRemove(holder.getAdapterPosition(), member));
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView action;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.meeting_item_live_member_name);
            action = view.findViewById(R.id.meeting_item_live_member_action);
        }
    }
}
