/*
 * Row adapter for the look-only member list. Selected-item rows have both their check mark and
 * action view hidden, and contact rows get nothing beyond the base adapter's binding.
 */
package com.galvonex.group.look;

import android.content.Context;
import android.view.View;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsGroupMemberAdapter;

import contact.MemberViewHolder;

import java.util.List;

public class LookGroupMemberAdapter extends AbsGroupMemberAdapter {
    public LookGroupMemberAdapter(Context context, List<PersonDetail> members) {
        super(context, members);
    }

    @Override
    protected void bindSelectedItem(ViewHolder viewHolder, MemberViewHolder holder) {
        holder.setCheckVisibility(View.GONE);
        holder.setActionVisibility(View.GONE);
    }

    @Override
    protected void bindContactItem(ViewHolder viewHolder, MemberViewHolder holder, PersonDetail entity,
                                   int position) {

    }
}
