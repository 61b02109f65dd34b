/*
 * Builds and binds rows for RecyclerListAdapter: create inflates a holder for a row kind, and each
 * holder's bind fills it from the row's data object. Role rows write their tap state straight back
 * into their RoleItem.
 */
package com.galvonex.ui.recycler.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.ui.recycler.model.RoleItem;
import com.ten.cyzj.R;

/**
 * Makes the view holder of each kind of row of a RecyclerListAdapter.
 */
public class ViewHolderFactory {

    public enum ViewType {
        ROLE
    }

    public static BaseHolder create(ViewGroup parent, ViewType type) {
        // Returns a RoleHolder for any type; ROLE is the enum's only value.
        return new RoleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_role, parent, false));
    }

    public abstract static class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Object data, int position);
    }

    /** A role: its name and holder count; a tap checks or unchecks it and tells its listener. */
    static class RoleHolder extends BaseHolder {
        private final TextView name;
        private final CheckBox check;

        RoleHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.role_name);
            check = itemView.findViewById(R.id.role_check);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void bind(Object data, int position) {
            // The data must be a RoleItem, or this cast throws ClassCastException.
            RoleItem role = (RoleItem) data;
            name.setText(itemView.getContext().getString(R.string.role_item_name, role.roleName, role.personCount));
            check.setChecked(role.checked);
            itemView.setOnClickListener(v -> {
                // The checked flag lives in the RoleItem, so it outlasts view recycling and is
                // restored by the setChecked above on the next bind.
                role.checked = !role.checked;
                check.setChecked(role.checked);
                // The listener is optional and receives the item after its flag has flipped.
                if (role.clickListener != null) {
                    role.clickListener.onClick(role, position);
                }
            });
        }
    }
}
