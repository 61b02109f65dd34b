/*
 * Holds the views of one item_struct_person row, the CommonListItem that shows the contact and its
 * divider, found once from the inflated root for an adapter to fill.
 */
package com.galvonex.biz.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.galvonex.ui.common.CommonListItem;
import com.ten.cyzj.R;

/** View binding of layout item_struct_person. */
public final class ItemStructPersonBinding implements ViewBinding {
    private final View root;
    public final CommonListItem contactInfoView;
    public final View divider;

    private ItemStructPersonBinding(View root) {
        this.root = root;
        contactInfoView = root.findViewById(R.id.item_struct_person_info);
        divider = root.findViewById(R.id.item_struct_person_divider);
    }

    /**
     * Pass attach false from a list adapter so the new row, not parent, becomes root.
     */
    public static ItemStructPersonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ItemStructPersonBinding(inflater.inflate(R.layout.item_struct_person, parent, attach));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
