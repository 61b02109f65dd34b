/*
 * Shows the host's video connection lists as one run of rows in three sections: connected, asking
 * and invited. Section titles reach an item decoration through getSectionTitle. setData copies the
 * three lists and redraws. Each row's buttons pass the member to the MicActionListener to act on,
 * and the adapter's own lists change only on the next setData.
 */
package com.galvonex.meeting.live.ing.busi.inviteconnect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.common.decoration.MicItemDecorationBuilder;
import com.galvonex.meeting.live.ing.model.LiveMember;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's lists of video connections, each under its title: the members connected (hang up),
 * those asking (reject or accept) and those invited (cancel the invitation).
 */
public class MicManagerAdapter extends RecyclerView.Adapter<MemberHolder> implements MicItemDecorationBuilder.SectionProvider {

    public interface MicActionListener {
        void onReject(LiveMember liveMember);

        void onHangUp(LiveMember liveMember);

        void onCancelInvite(LiveMember liveMember);

        void onAccept(LiveMember liveMember);
    }

    private final Context context;
    private final MicActionListener listener;
    private final List<LiveMember> connected = new ArrayList<>();
    private final List<LiveMember> applying = new ArrayList<>();
    private final List<LiveMember> inviting = new ArrayList<>();

    public MicManagerAdapter(Context context, MicActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Copies rather than keeps the lists, so changes to the caller's lists show only after setData
     * runs again.
     */
    public void setData(List<LiveMember> connected, List<LiveMember> applying, List<LiveMember> inviting) {
        this.connected.clear();
        this.connected.addAll(connected);
        this.applying.clear();
        this.applying.addAll(applying);
        this.inviting.clear();
        this.inviting.addAll(inviting);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        final LiveMember member;
        // Positions run through connected, then applying, then inviting: with 2, 1 and 2 members,
        // position 2 is applying.get(0) and position 4 is inviting.get(1).
        if (position < connected.size()) {
            member = connected.get(position);
            holder.bind(member);
            button(holder, holder.right, R.string.meeting_mic_hang_up, v -> listener.onHangUp(member));
        } else if (position < connected.size() + applying.size()) {
            member = applying.get(position - connected.size());
            holder.bind(member);
            // Asking rows are the only ones with both buttons; the others use just the right one,
            // and bind has already hidden the rest.
            button(holder, holder.left, R.string.meeting_mic_reject, v -> listener.onReject(member));
            button(holder, holder.right, R.string.meeting_mic_accept, v -> listener.onAccept(member));
        } else {
            member = inviting.get(position - connected.size() - applying.size());
            holder.bind(member);
            button(holder, holder.right, R.string.meeting_mic_cancel_invite, v -> listener.onCancelInvite(member));
        }
    }

    private void button(MemberHolder holder, android.widget.TextView view, int text, View.OnClickListener click) {
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return connected.size() + applying.size() + inviting.size();
    }

    @Override
    public String getSectionTitle(int position) {
        // A title goes only on the first row of a non-empty section. With no connected members,
        // position 0 matches the second test, since connected.size() is 0, and gets the asking
        // title; if asking is empty too, it falls to the invited title.
        if (position == 0 && !connected.isEmpty()) {
            return context.getString(R.string.meeting_mic_section_connected);
        }
        if (position == connected.size() && !applying.isEmpty()) {
            return context.getString(R.string.meeting_mic_section_applying);
        }
        if (position == connected.size() + applying.size() && !inviting.isEmpty()) {
            return context.getString(R.string.meeting_mic_section_inviting);
        }
        return null;
    }
}
