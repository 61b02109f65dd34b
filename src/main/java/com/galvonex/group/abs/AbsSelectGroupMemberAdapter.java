package com.galvonex.group.abs;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * A member list whose rows are picked; its rows are divided plainly.
 */
public abstract class AbsSelectGroupMemberAdapter extends AbsGroupMemberAdapter {
    public AbsSelectGroupMemberAdapter(Context context, List<PersonDetail> data) {
        super(context, data);
    }
}
