/*
 * Holds the single text view of an item_struct_load_more row, found once from the inflated root so
 * an adapter can set its text directly.
 */
package com.galvonex.biz.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/** View binding of layout item_struct_load_more. */
public final class ItemStructLoadMoreBinding implements ViewBinding {
    private final View root;
    public final TextView tvLoadMore;

    private ItemStructLoadMoreBinding(View root) {
        this.root = root;
        tvLoadMore = root.findViewById(R.id.item_struct_load_more);
    }

    /**
     * With attach false the inflater returns the row itself as root; parent only supplies layout
     * parameters.
     */
    public static ItemStructLoadMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ItemStructLoadMoreBinding(inflater.inflate(R.layout.item_struct_load_more, parent, attach));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
