/*
 * Binds group members to contact rows in a RecyclerView whose first rows are headers, so every
 * adapter position is reduced by headerCount before it indexes the items. Clicks and long clicks
 * are translated this way before they reach the listeners set from outside, and header or
 * out-of-range positions are ignored. For each row, convert builds the displayed name from the
 * person and their team entry, sets work status, the external marker, the job title and the
 * avatar, and then calls a subclass hook. updateData swaps in a new PersonIndexData: the persons,
 * the team map and the section indexes.
 */
package com.galvonex.group.abs;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import common.StringUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.ten.cyzj.ViewIds;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.ui.common.CommonListItem;

import app.contacts.model.PersonIndexData;

import grouping.GroupNameProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import contact.MemberViewHolder;

import contacts.PersonGroup;

import image.ImageLoader;

public abstract class AbsGroupMemberAdapter extends SideAdapter<PersonDetail> implements GroupNameProvider {
    private static final String TAG = "AbsGroupMemberAdapter";
    /**
     * 需要外部设置
     */
    private OnItemClickListener         clickListener;
    private OnItemLongClickListener     longClickListener;
    /**
     * Keyed by the person's wbUserId; null until a non-null map is set, and setTeamInfoMap never
     * clears it back to null.
     */
    private HashMap<String, PersonGroup> teamInfoMap;
    /**
     * The number of header rows ahead of the items; 1 matches a single header view.
     */
    protected   int headerCount = 1;

    public AbsGroupMemberAdapter(Context context,List<PersonDetail> data) {
        super(context, R.layout.item_cli_contact, data);
        this.setHeaderCount(headerCount);
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                if (longClickListener != null) {
                    int realPosition = i - headerCount;
                    if (realPosition >= 0) {
                        if (realPosition >= getItems().size()) return false;
                        return longClickListener.onItemLongClick(getItems().get(realPosition), realPosition, i);
                    }
                    return false;
                }
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                if (clickListener != null) {
                    int realPosition = i - headerCount;
                    if (realPosition >= 0) {
                        if (realPosition >= getItems().size()) return;
                        clickListener.onItemClick(getItems().get(realPosition), realPosition, i);
                    }
                }
            }
        });
    }

    public AbsGroupMemberAdapter(Context context){
        this(context,new ArrayList<PersonDetail>());
    }

    @Override
    public final void onViewHolderCreated(ViewHolder holder, View v) {
        super.onViewHolderCreated(holder, v);
        CommonListItem holdCommonItem = holder.getView(ViewIds.item_person_selected_cli);
        MemberViewHolder memberHolder = (MemberViewHolder) holdCommonItem.getContactInfoHolder();
        memberHolder.setSelectStatus(0);
        bindSelectedItem(holder,memberHolder);
    }



    @Override
    protected final void convert(ViewHolder holder, PersonDetail data, int position) {
        CommonListItem holdCommonItem = holder.getView(ViewIds.item_person_selected_cli);
        MemberViewHolder memberHolder = (MemberViewHolder) holdCommonItem.getContactInfoHolder();
        // 设置人名
        // 团队名称
        // 若与人员名称不同，则显示
        String name = data.name;
        // 从团队成员中获取团队成员的信息
        String workStatus = "";
        if (teamInfoMap != null) {
            PersonGroup personGroup = teamInfoMap.get(data.wbUserId);
            if (personGroup != null) {
                // A team name is appended only when present and different from the person's name;
                // for example, name "X" and team "Ops" show "X(Ops)", while team "X" shows just
                // "X".
                if (!TextUtils.isEmpty(personGroup.teamName) && !TextUtils.equals(name, personGroup.teamName)) {
                    name = name + "(" + personGroup.teamName + ")";
                }
                // The work status is written back onto the PersonDetail so that setAvatar below
                // can read it. This happens only when a team entry exists; otherwise the object
                // keeps whatever status it already had.
                if (!StringUtils.isEmpty(personGroup.workStatus)) {
                    workStatus = personGroup.workStatus;
                }
                data.workStatus = workStatus;
                memberHolder.setExtPersonVisibility(View.GONE);
            } else {
                // The external-person marker can show only when a team map exists but has no entry
                // for this person; with no map at all, it is always hidden.
                memberHolder.setExtPersonVisibility(data.isExtPerson() ? View.VISIBLE : View.GONE);
            }
        } else {
            memberHolder.setExtPersonVisibility(View.GONE);
        }
        String mName = name;
        if (StringUtils.isEmpty(mName)) {
            mName = "";
        }
        memberHolder.setName(mName);

        String title = data.jobTitle;
        if (StringUtils.isEmpty(title)) {
            memberHolder.setJobTitleVisibility(View.GONE);
        } else {
            memberHolder.setJobTitleVisibility(View.VISIBLE);
            memberHolder.setJobTitle(title);
        }


        // Requests the photo URL sized to 180 and passes the work status along with it.
        memberHolder.setAvatar(ImageLoader.getSizedUrl(data.photoUrl, 180), data.workStatus);

        // This changes the model itself: an external person whose status is 0 is stored with
        // status 1 before bindPerson sees it.
        if (data.status == 0 && data.isExtPerson()) {
            data.status = 1;
        }

        // getDimension returns pixels as a float; the cast truncates it.
        int size = (int) getContext().getResources().getDimension(R.dimen.dimen_36);
        memberHolder.bindPerson(data, size);
        bindContactItem(holder,memberHolder,data,position);
    }

    protected abstract void bindSelectedItem(ViewHolder holder,  MemberViewHolder memberHolder);

    protected abstract void bindContactItem(ViewHolder holder, MemberViewHolder memberHolder,PersonDetail personDetail,  int position);



    /**
     * Does not notify; the caller must refresh, as the activity's observer does through its header
     * wrapper. The header count is applied again so index offsets stay aligned with the new items.
     */
    public void updateData(PersonIndexData data) {
        getItems().clear();
        getItems().addAll(data.getPersons());
        setTeamInfoMap(data.getGroups());
        this.setHeaderCount(headerCount);
        this.setIndexes(data.getIndexes());
    }

    public void setTeamInfoMap(HashMap<String, PersonGroup> teamInfoMap) {
        if (teamInfoMap != null) {
            this.teamInfoMap = teamInfoMap;
        }
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public String getGroupName(int position) {
        if (position < headerCount) return null;
        PersonDetail detail = getItems().get(position - headerCount);
        String sortLetter = detail.sortLetter;
        Log.d(TAG, "getGroupName: " + position + "|" + sortLetter);
        return sortLetter;
    }

    /**
     * Listeners receive both the item index and the raw adapter position, which still counts the
     * header rows.
     */
    public interface OnItemClickListener {
        void onItemClick(PersonDetail person, int realPosition, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(PersonDetail person, int realPosition, int position);
    }
}
