/*
 * Builds one list for choosing members to invite to video. The connected and invited members come
 * first, checked and locked. After them come the remaining candidates, leaving out any member for
 * whom Me.get().isCurrentMe is true. Clicking a candidate row toggles it in a selection set,
 * bounded so that locked and chosen together never pass max, and each change goes to the listener
 * with a copy of the set.
 */
package com.galvonex.meeting.live.ing.busi.inviteconnect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.ing.model.LiveMember;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.dornemex.eas.eclite.model.Me;

import common.ToastUtils;

/**
 * The members to invite to video: those connected or being invited first (checked, fixed), then
 * the other members but this one, of whom the user checks as many as the room has places left
 * (max less the fixed).
 */
public class InviteListAdapter extends RecyclerView.Adapter<MemberHolder> {

    public interface SelectionListener {
        void onSelectionChanged(boolean isSelected, LiveMember liveMember, Set<LiveMember> set);
    }

    private final Context context;
    private final int max;
    private final List<LiveMember> fixed = new ArrayList<>();
    private final List<LiveMember> candidates;
    /**
     * A LinkedHashSet, so the listener sees the chosen members in the order they were picked.
     */
    private final Set<LiveMember> selected = new LinkedHashSet<>();
    private final SelectionListener listener;

    public InviteListAdapter(Context context, int max, List<LiveMember> connected, List<LiveMember> inviting,
                             List<LiveMember> candidates, SelectionListener listener) {
        this.context = context;
        this.max = max;
        fixed.addAll(connected);
        fixed.addAll(inviting);
        this.candidates = new ArrayList<>();
        for (LiveMember member : candidates) {
            // Members already fixed are left out of the candidates so none appears twice.
            if (!fixed.contains(member) && !Me.get().isCurrentMe(member.getUserId())) {
                this.candidates.add(member);
            }
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        boolean isFixed = position < fixed.size();
        // Fixed rows take the first positions: with two fixed members, position 3 shows
        // candidates.get(1).
        final LiveMember member = isFixed ? fixed.get(position) : candidates.get(position - fixed.size());
        holder.bind(member);
        holder.check.setVisibility(View.VISIBLE);
        holder.check.setEnabled(!isFixed);
        holder.check.setChecked(isFixed || selected.contains(member));
        // Set on every bind, clearing the handler on fixed rows, since a recycled holder would
        // otherwise keep a candidate row's click.
        holder.itemView.setOnClickListener(isFixed ? null : v -> toggle(member));
    }

    private void toggle(LiveMember member) {
        boolean select = !selected.contains(member);
        // Only adding is limited. With max 4, two fixed and two chosen, a third pick shows the
        // toast and nothing changes, while removing a pick is always allowed.
        if (select && fixed.size() + selected.size() >= max) {
            ToastUtils.showToast(context, context.getString(R.string.meeting_tip_out_of_connect, max));
            return;
        }
        if (select) {
            selected.add(member);
        } else {
            selected.remove(member);
        }
        notifyDataSetChanged();
        listener.onSelectionChanged(select, member, new LinkedHashSet<>(selected));
    }

    @Override
    public int getItemCount() {
        return fixed.size() + candidates.size();
    }
}
