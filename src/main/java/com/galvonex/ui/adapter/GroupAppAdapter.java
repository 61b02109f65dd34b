/*
 * Lists group apps by name in a RecyclerView: the list is read once from GroupAppUtils when the
 * adapter is made, and each row binds only the app's name.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.utils.GroupAppUtils;
import com.ten.cyzj.R;

import java.util.List;

import appmsg.AppMessageItem;

/**
 * The group apps kept for the groups' function panel (GroupAppUtils, group type "2"), one row each
 * with the app's name.
 */
public class GroupAppAdapter extends RecyclerView.Adapter<GroupAppAdapter.Holder> {
    private final Activity activity;
    private final List<AppMessageItem> apps;

    public GroupAppAdapter(Activity activity) {
        this.activity = activity;
        // Loaded only here, so later changes to the stored group apps show only in a newly made
        // adapter.
        this.apps = GroupAppUtils.getGroupApps("2", "1");
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_group_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(apps.get(position).getAppName());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            // The row layout must contain group_app_name, the only view a row binds.
            name = itemView.findViewById(R.id.group_app_name);
        }
    }
}
