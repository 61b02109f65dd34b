/*
 * Shows categories as tags in a RecyclerView. setCategories swaps in a list and redraws every row,
 * and onBindViewHolder sets each tag's text and makes it bold when its category's selected flag is
 * set. A tap hands the row's current adapter position to the listener. The adapter only reads the
 * selected flags and never changes them.
 */
package com.galvonex.ui.todonoticenew.category;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories' tags; the selected one is shown bold, and a tap tells the listener its position.
 */
public class TodoCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 before setCategories. The list passed in is held as
     * given, so later changes to it show only after a notify.
     */
    private List<TodoCategory> categories = new ArrayList<>();
    private OnCategoryClickListener listener;

    public void setCategories(List<TodoCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_item_tag, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TodoCategory category = categories.get(position);
        TextView tag = (TextView) holder.itemView;
        tag.setText(category.getTagName());
        tag.setTypeface(null, category.isSelected() ? Typeface.BOLD : Typeface.NORMAL);
        tag.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows moves made since binding. While the row is being removed it is
                // NO_POSITION (-1), and that value is passed on unchecked.
                listener.onCategoryClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
