/*
 * Holds the views of one item_struct_content row, found once from the inflated root. A list
 * adapter can then fill the name, count, divider, arrow and check without searching again.
 */
package com.galvonex.biz.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/** View binding of layout item_struct_content. */
public final class ItemStructContentBinding implements ViewBinding {
    private final View root;
    public final TextView tvName;
    public final TextView tvCount;
    public final View divider;
    public final ImageView ivArrow;
    public final ImageView ivCheck;

    private ItemStructContentBinding(View root) {
        this.root = root;
        tvName = root.findViewById(R.id.item_struct_name);
        tvCount = root.findViewById(R.id.item_struct_count);
        divider = root.findViewById(R.id.item_struct_divider);
        ivArrow = root.findViewById(R.id.item_struct_arrow);
        ivCheck = root.findViewById(R.id.item_struct_check);
    }

    /**
     * Parent and attach go straight to the inflater. With attach false, as list adapters need, the
     * inflater returns the new row, which becomes root. With attach true it returns parent
     * instead, and the lookups run on that.
     */
    public static ItemStructContentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ItemStructContentBinding(inflater.inflate(R.layout.item_struct_content, parent, attach));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
