/*
 * Binds every PermissionItem to one row layout; TAG items are told apart only by bold type.
 * setItems swaps the list without notifying, so the owner must refresh the adapter after calling
 * it.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.model.PermissionItem;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an app's open scope: headings in bold, then the departments, members or roles.
 */
public class AppPermissionAdapter extends RecyclerView.Adapter<AppPermissionAdapter.Holder> {
    private final Context context;
    /**
     * Starts empty, so the count before setItems is 0.
     */
    private List<PermissionItem> items = new ArrayList<>();

    public AppPermissionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<PermissionItem> items) {
        // The caller's list is kept, not copied, so later changes to it appear at the next bind.
        this.items = items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_app_permission, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PermissionItem item = items.get(position);
        holder.text.setText(item.getText());
        // Both branches set the typeface because holders are reused; otherwise a heading's bold
        // would carry over to a recycled member row.
        holder.text.setTypeface(null, item.getType() == PermissionItem.OpenType.TAG ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are enabled, and this class does not
        // enable them itself.
        return items.get(position).getItemId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.permission_text);
        }
    }
}
