/*
 * Binds crumb items to rows of one layout, each showing a title and, on every row but the final
 * one, an arrow. The final row keeps its full title in one color selector. Earlier rows use
 * another selector and are cut in the middle to fit maxTextWidth. A tap on a title goes to the
 * single ItemClickListener with the row's position and holder. setData swaps the list's contents
 * under a lock and redraws.
 */
package com.galvonex.ui.crumb;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import common.DensityUtils;
import common.ResourceUtils;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import hv.NavCrumbItem;

import java.util.List;

import app.res2.Colors;
import app.res2.Ids;
import app.res2.Layouts;

public class NavCrumbAdapter<T extends NavCrumbItem> extends CommonAdapter<T> {
    /**
     * Static, so setData calls on every instance of this adapter serialize against each other, not
     * only calls on the same adapter.
     */
    private static final Object lock = new Object();

    private ItemClickListener itemClickListener;

    /**
     * Pixel limit for non-final titles, derived from 152 dp by DensityUtils.dip2px in the
     * constructor; it is public, so callers can change it before rows are bound.
     */
    public int maxTextWidth;

    public NavCrumbAdapter(Context context, List<T> data) {
        super(context, Layouts.item_nav_crumb, data);
        maxTextWidth = DensityUtils.dip2px(context, 152f);
    }

    private void bindText(final int position,
                          final ViewHolder holder,
                          String text,
                          boolean isLast) {
        TextView textView = (TextView) holder.getView(Ids.item_text);
        if (textView != null) {
            if (isLast) {
                ColorStateList colorStateList = ResourcesCompat.getColorStateList
                        (textView.getResources(), Colors.selector_text_fc1_fc1_50, null);
                textView.setTextColor(colorStateList);
                textView.setText(text);
            } else {
                ColorStateList colorStateList = ResourcesCompat.getColorStateList
                        (textView.getResources(), Colors.selector_text_fc18_fc18_50, null);
                textView.setTextColor(colorStateList);
                // Only earlier crumbs are cut, and both ends of the text are kept, so the final
                // crumb always shows its whole title.
                text = (String) TextUtils.ellipsize(text, textView.getPaint(), maxTextWidth, TextUtils.TruncateAt.MIDDLE);
                textView.setText(text);
            }

            // The position is the one captured at this bind, but the listener field is read at
            // click time, so a listener set after binding still gets the click.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(
                                position,
                                holder
                        );
                    }
                }
            });
        }
    }

    @Override
    protected void convert(final ViewHolder holder, final T entity, final int position) {
        int total = getItemCount();
        boolean isLast;
        // With four items only position 3 counts as last, so its arrow is hidden and its title is
        // left uncut.
        if (position == total - 1) {
            isLast = true;
        } else {
            isLast = false;
        }
        holder.setVisible(Ids.item_arrow, !isLast);
        bindText(position, holder, entity.getTitle(), isLast);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(List<T> list) {
        synchronized (lock) {
            // Clearing first means a list that ResourceUtils.isEmpty rejects leaves no crumbs
            // rather than the old ones; the same list object is refilled, not replaced.
            this.dataList.clear();
            if (!ResourceUtils.isEmpty(list)) {
                this.dataList.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position,
                         ViewHolder holder);
    }

}
