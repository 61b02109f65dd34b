/*
 * Binds each member of the invited list to the row layout and Holder of OnlineMemberAdapter,
 * reading both lists in place. The action button is hidden for members the online list contains
 * and otherwise calls the invite-again listener.
 */
package com.galvonex.meeting.live.ing.busi.allonline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.ing.model.LiveMember;
import com.ten.cyzj.R;

import java.util.List;

/**
 * The members invited, each with an invite-again button; one who is online already has none.
 */
public class InvitedMemberAdapter extends RecyclerView.Adapter<OnlineMemberAdapter.Holder> {

    public interface OnInviteAgainListener {
        void onInviteAgain(LiveMember member);
    }

    private final Context context;
    private final List<LiveMember> online;
    private final List<LiveMember> invited;
    private final OnInviteAgainListener listener;

    public InvitedMemberAdapter(Context context, List<LiveMember> online, List<LiveMember> invited,
                                OnInviteAgainListener listener) {
        this.context = context;
        this.online = online;
        this.invited = invited;
        this.listener = listener;
    }

    @Override
    public OnlineMemberAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OnlineMemberAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.meeting_item_live_member, parent, false));
    }

    @Override
    public void onBindViewHolder(OnlineMemberAdapter.Holder holder, int position) {
        LiveMember member = invited.get(position);
        holder.name.setText(member.getPersonDetail().name);
        // Set on every bind because holders are reused, so a hidden button does not carry over;
        // contains matches by LiveMember equality.
        holder.action.setVisibility(online.contains(member) ? View.GONE : View.VISIBLE);
        holder.action.setText(R.string.meeting_online_invite_again);
        // Each bind sets a new listener capturing this row's member, so a reused row reports the
        // member it now shows.
        holder.action.setOnClickListener(v -> listener.onInviteAgain(member));
    }

    @Override
    public int getItemCount() {
        return invited.size();
    }
}
