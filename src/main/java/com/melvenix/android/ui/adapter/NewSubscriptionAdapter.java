/*
 * Each SubscriptionItem's type is its view type: type 0 uses the header layout and every other
 * type the tile layout, and both are bound through the same title view. A tile with a PersonDetail
 * shows the person's name and reports that person on tap; a tile without one shows its own title
 * and reports an add tap. setItems does not notify, so the owner must refresh the adapter
 * afterwards.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

import o9.SubscriptionItem;

/**
 * The subscriptions grid: headers, account tiles (their names) and the add entry; a tap on a tile
 * or on the add entry goes to the listener.
 */
public class NewSubscriptionAdapter extends RecyclerView.Adapter<NewSubscriptionAdapter.Holder> {

    public interface OnItemClickListener {
        void onAddClick();

        void onItemClick(PersonDetail detail);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.subscription_title);
        }
    }

    private final Context context;
    private List<SubscriptionItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public NewSubscriptionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<SubscriptionItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A type of 0 selects the header layout in onCreateViewHolder.
        return items.get(position).getType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(viewType == 0 ? R.layout.new_subscription_header
                : R.layout.new_subscription_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SubscriptionItem item = items.get(position);
        PersonDetail detail = item.getPersonDetail();
        // The person's name takes precedence over the item's title.
        holder.title.setText(detail != null ? detail.name : item.getTitle());
        // The icon goes above the text; a resource id of 0 shows no icon.
        holder.title.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);
        // Headers get a null click listener, which also clears any listener left on a recycled
        // holder. The null check on the listener runs at bind time, so rows bound before a
        // listener is set stay unclickable until they are bound again.
        holder.itemView.setOnClickListener(item.getType() == 0 || listener == null ? null : v -> {
            // detail is captured at bind time, so the tap reports the person shown in that row.
            if (detail != null) {
                listener.onItemClick(detail);
            } else {
                listener.onAddClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
